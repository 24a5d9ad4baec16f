/*
 * Wires a DescriptionSucceedFragment's layout. The mail address and succeed buttons forward to
 * their own no-argument handlers, while the back, home and point footer buttons all forward the
 * clicked view to clickFooterButtons. Each button is looked up as required, so binding throws if
 * any of the five ids is absent from the layout. The views are held only to remove their listeners
 * in unbind, which may run once; the fragment gets no view fields.
 */
package net.md883.cheese;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DescriptionSucceedFragment_ViewBinding implements Unbinder {
    private DescriptionSucceedFragment target;

    private View mailAddressButtonView;
    private View succeedButtonView;
    private View backButtonView;
    private View homeButtonView;
    private View pointButtonView;

    public DescriptionSucceedFragment_ViewBinding(final DescriptionSucceedFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btnMailAddress, "method 'clickBtnMailAddress'");
        mailAddressButtonView = view;
        // DebouncingOnClickListener drops a second click that comes before the main thread's next
        // pass, so a fast double tap commits only one fragment transaction.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnMailAddress();
            }
        });
        // clickBtnSucceed takes no view, so the clicked view is not passed along.
        view = Utils.findRequiredView(source, R.id.btnSucceed, "method 'clickBtnSucceed'");
        succeedButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnSucceed();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFooterBack, "method 'clickFooterButtons'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFooterButtons(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFooterHome, "method 'clickFooterButtons'");
        homeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFooterButtons(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFooterPoint, "method 'clickFooterButtons'");
        pointButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFooterButtons(v);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a repeated unbind throw above. Each listener holds the
        // fragment through the captured constructor argument, which is why each one is cleared
        // below.
        target = null;

        mailAddressButtonView.setOnClickListener(null);
        mailAddressButtonView = null;
        succeedButtonView.setOnClickListener(null);
        succeedButtonView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        homeButtonView.setOnClickListener(null);
        homeButtonView = null;
        pointButtonView.setOnClickListener(null);
        pointButtonView = null;
    }
}
