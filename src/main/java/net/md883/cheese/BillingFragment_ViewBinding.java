/*
 * Wires BillingFragment's header, point text, product list and three footer buttons to the
 * inflated layout, and undoes all of it on unbind. Item clicks on the list call clickListItem with
 * the row position. Each footer button calls clickFooterButtons with the tapped view, so the
 * fragment can tell the buttons apart by id. Views are looked up as required, so a layout missing
 * one of these ids fails in the constructor.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Ties BillingFragment's header, point text, product list and footer buttons to it.
 */
public class BillingFragment_ViewBinding implements Unbinder {
    private BillingFragment target;

    private View listViewView;
    private View btnFooterBackView;
    private View btnFooterHomeView;
    private View btnFooterPointView;

    public BillingFragment_ViewBinding(final BillingFragment target, View source) {
        this.target = target;

        View view;
        target.boxHeader = Utils.findRequiredViewAsType(source, R.id.boxHeader, "field 'boxHeader'", TextView.class);
        target.pointText = Utils.findRequiredViewAsType(source, R.id.pointText, "field 'pointText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
        // castView checks that the view found for listView really is a ListView before it is
        // stored.
        target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
        listViewView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.clickListItem(position);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFooterBack, "method 'clickFooterButtons'");
        btnFooterBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFooterButtons(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFooterHome, "method 'clickFooterButtons'");
        btnFooterHomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFooterButtons(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFooterPoint, "method 'clickFooterButtons'");
        btnFooterPointView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFooterButtons(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target first makes a second unbind throw instead of touching views that were
        // already released.
        BillingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.boxHeader = null;
        target.pointText = null;
        target.listView = null;

        ((AdapterView<?>) listViewView).setOnItemClickListener(null);
        // Each listener is removed before its view reference is dropped, so no click can reach the
        // fragment after unbind.
        listViewView = null;
        btnFooterBackView.setOnClickListener(null);
        btnFooterBackView = null;
        btnFooterHomeView.setOnClickListener(null);
        btnFooterHomeView = null;
        btnFooterPointView.setOnClickListener(null);
        btnFooterPointView = null;
    }
}
