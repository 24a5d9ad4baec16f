/*
 * Sets the title TextView of a drawer-list row holder from the row view when constructed, and
 * clears that reference on unbind; unbind works once per instance.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SearchThumbnailFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SearchThumbnailFragment.ListAdapter.ViewHolder target;

    public SearchThumbnailFragment$ListAdapter$ViewHolder_ViewBinding(SearchThumbnailFragment.ListAdapter.ViewHolder target, View source) {
        this.target = target;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchThumbnailFragment.ListAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a second unbind call fail the null check above with
        // IllegalStateException.
        this.target = null;

        target.title = null;
    }
}
