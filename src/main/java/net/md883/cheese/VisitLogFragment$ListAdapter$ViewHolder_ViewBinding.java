/*
 * Puts the drawer row's title TextView into a ListAdapter.ViewHolder, throwing if the layout lacks
 * it; unbind clears the field once and throws on a repeated call.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class VisitLogFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private VisitLogFragment.ListAdapter.ViewHolder target;

    public VisitLogFragment$ListAdapter$ViewHolder_ViewBinding(VisitLogFragment.ListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        VisitLogFragment.ListAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled first so any later unbind hits the exception.
        this.target = null;

        target.title = null;
    }
}
