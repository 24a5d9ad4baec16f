/*
 * Binds the title TextView of a drawer list row holder and clears it again in unbind. The lookup
 * throws if R.id.title is missing or not a TextView, and a second unbind throws because target is
 * already null.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class FavoriteFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FavoriteFragment.ListAdapter.ViewHolder target;

    public FavoriteFragment$ListAdapter$ViewHolder_ViewBinding(FavoriteFragment.ListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title,"field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        FavoriteFragment.ListAdapter.ViewHolder t = target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        t.title = null;
    }
}
