/*
 * Connects SettingFragment to its inflated layout. It fills boxHeader and listView, sends list
 * item clicks to clickListItem and the back, home and point footer buttons to clickFooterButtons,
 * and loads the openLocations string array. Each view that gets a listener is kept in its own
 * field so unbind() can detach it after the fragment's fields are cleared. unbind() works once and
 * throws if repeated.
 */
package net.md883.cheese;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingFragment_ViewBinding implements Unbinder
{
    private SettingFragment target;
    private View listViewItem;
    private View footerBackButton;
    private View footerHomeButton;
    private View footerPointButton;

    public SettingFragment_ViewBinding(SettingFragment target, View source)
    {
        this.target = target;

        target.boxHeader = Utils.findRequiredViewAsType(source, R.id.boxHeader, "field 'boxHeader'", TextView.class);
        // One lookup serves both the field and the click method, so the description names both for
        // the error raised when the id is absent.
        View viewListItem = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
        target.listView = Utils.castView(viewListItem, R.id.listView, "field 'listView'", ListView.class);
        // Kept so the item-click listener can be removed in unbind(), after the fragment's listView
        // field is nulled.
        listViewItem = viewListItem;
        ((AdapterView) viewListItem).setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // The adapter position goes straight to clickListItem, which maps positions 0 to 5
                // to menu actions.
                target.clickListItem(position);
            }
        });

        View viewFooterBack = Utils.findRequiredView(source, R.id.btnFooterBack, "method 'clickFooterButtons'");
        footerBackButton = viewFooterBack;
        // DebouncingOnClickListener ignores repeat clicks that arrive before the main thread
        // resets it, so a quick double tap triggers one footer action.
        viewFooterBack.setOnClickListener(new DebouncingOnClickListener()
        {

            @Override
            public void doClick(View view)
            {
                target.clickFooterButtons(view);
            }
        });

        View viewFooterHome = Utils.findRequiredView(source, R.id.btnFooterHome, "method 'clickFooterButtons'");
        footerHomeButton = viewFooterHome;
        viewFooterHome.setOnClickListener(new DebouncingOnClickListener()
        {

            @Override
            public void doClick(View view)
            {
                target.clickFooterButtons(view);
            }
        });

        View viewFooterPoint = Utils.findRequiredView(source, R.id.btnFooterPoint, "method 'clickFooterButtons'");
        footerPointButton = viewFooterPoint;
        viewFooterPoint.setOnClickListener(new DebouncingOnClickListener()
        {

            @Override
            public void doClick(View view)
            {
                target.clickFooterButtons(view);
            }
        });

        Resources resources = source.getContext().getResources();
        // Resolved from the source view's context at bind time, so the array is ready before
        // onCreateView builds the adapter and before the dialog uses it.
        target.openLocations = resources.getStringArray(R.array.openLocations);
    }

    @Override
    public void unbind()
    {
        SettingFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Fragment fields are nulled first; the kept views below then lose their listeners, so no
        // item or footer click reaches a fragment whose views are gone.
        target.boxHeader = null;
        target.listView = null;

        ((AdapterView) listViewItem).setOnItemClickListener(null);
        listViewItem = null;

        footerBackButton.setOnClickListener(null);
        footerBackButton = null;

        footerHomeButton.setOnClickListener(null);
        footerHomeButton = null;

        footerPointButton.setOnClickListener(null);
        footerPointButton = null;
    }
}
