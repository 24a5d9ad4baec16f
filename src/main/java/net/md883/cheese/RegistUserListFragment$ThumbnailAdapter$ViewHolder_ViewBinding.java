/*
 * Binds the image view of one grid cell holder: the constructor finds the required view in the
 * inflated cell and stores it on the holder, and unbind() drops that reference, throwing
 * IllegalStateException if it is called a second time.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class RegistUserListFragment$ThumbnailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RegistUserListFragment.ThumbnailAdapter.ViewHolder target;

  public RegistUserListFragment$ThumbnailAdapter$ViewHolder_ViewBinding(RegistUserListFragment.ThumbnailAdapter.ViewHolder target, View source) {
    this.target = target;

    target.thumbnailItem = Utils.findRequiredViewAsType(source, R.id.thumbnailItem, "field 'thumbnailItem'", ImageView.class);
  }

  @Override
  public void unbind() {
    RegistUserListFragment.ThumbnailAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailItem = null;
  }
}
