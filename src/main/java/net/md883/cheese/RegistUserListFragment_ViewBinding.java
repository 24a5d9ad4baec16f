/*
 * Stores the fragment's grid view from the inflated layout on construction and nulls it on
 * unbind(); a second unbind() throws IllegalStateException because target is already null.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class RegistUserListFragment_ViewBinding implements Unbinder {
  private RegistUserListFragment target;

  public RegistUserListFragment_ViewBinding(RegistUserListFragment target, View source) {
    this.target = target;

    target.thumbnailGrid = Utils.findRequiredViewAsType(source, R.id.thumbnailGrid, "field 'thumbnailGrid'", GridView.class);
  }

  @Override
  public void unbind() {
    RegistUserListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailGrid = null;
  }
}
