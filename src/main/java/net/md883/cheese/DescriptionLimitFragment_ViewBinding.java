/*
 * Attaches debounced click listeners to the back, home and point footer buttons of a
 * DescriptionLimitFragment, and each listener forwards the clicked view to clickFooterButtons. The
 * button views are kept only so unbind can remove those listeners; the fragment itself receives no
 * view fields. unbind may run once, and a second call throws because target is already null.
 */
package net.md883.cheese;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DescriptionLimitFragment_ViewBinding implements Unbinder {
    private DescriptionLimitFragment target;

    private View backButtonView;
    private View homeButtonView;
    private View pointButtonView;

    public DescriptionLimitFragment_ViewBinding(final DescriptionLimitFragment target, View source) {
        this.target = target;

        View view;
        // A missing btnFooterBack id makes findRequiredView throw with this description, so a
        // layout without all three footer buttons cannot be bound.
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
        // Clearing target before the listeners means a repeated call fails at the check above
        // instead of calling setOnClickListener on fields already set to null.
        target = null;

        backButtonView.setOnClickListener(null);
        backButtonView = null;
        homeButtonView.setOnClickListener(null);
        homeButtonView = null;
        pointButtonView.setOnClickListener(null);
        pointButtonView = null;
    }
}
