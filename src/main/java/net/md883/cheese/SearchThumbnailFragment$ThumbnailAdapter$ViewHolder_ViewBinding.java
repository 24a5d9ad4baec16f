/*
 * Sets the thumbnail ImageView of a grid-cell holder from the cell view when constructed, and
 * clears that reference on unbind; unbind works once per instance.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SearchThumbnailFragment$ThumbnailAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SearchThumbnailFragment.ThumbnailAdapter.ViewHolder target;

    public SearchThumbnailFragment$ThumbnailAdapter$ViewHolder_ViewBinding(SearchThumbnailFragment.ThumbnailAdapter.ViewHolder target, View source) {
        this.target = target;
        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    }

    @Override
    public void unbind() {
        SearchThumbnailFragment.ThumbnailAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes any later unbind call fail the null check with
        // IllegalStateException instead of clearing again.
        this.target = null;

        target.thumbnail = null;
    }
}
