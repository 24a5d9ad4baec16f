/*
 * Wires ArticleFragment's title and content fields and its close button to views of the inflated
 * layout, and undoes this on unbind. The constructor throws when a required view is missing, and
 * unbind may run only once because a second call throws.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Ties the title and content fields and the close button to ArticleFragment.
 */
public class ArticleFragment_ViewBinding implements Unbinder {
    private ArticleFragment target;

    private View viewBtnClose;

    public ArticleFragment_ViewBinding(final ArticleFragment target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
        viewBtnClose = view;
        // The debouncing listener drops a quick repeat tap, so a double tap does not pop the back
        // stack twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnClose();
            }
        });
    }

    @Override
    public void unbind() {
        ArticleFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.content = null;

        // Detaching the listener keeps the button from calling into a fragment whose bindings are
        // gone.
        viewBtnClose.setOnClickListener(null);
        viewBtnClose = null;
    }
}
