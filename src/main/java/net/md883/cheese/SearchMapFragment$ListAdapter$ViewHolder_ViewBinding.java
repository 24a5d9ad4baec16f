/*
 * Binds and releases the title TextView of a drawer list row holder: the constructor looks up
 * R.id.title in the row view and stores it on the holder, and unbind clears it, throwing
 * IllegalStateException if called a second time.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SearchMapFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchMapFragment.ListAdapter.ViewHolder target;

  public SearchMapFragment$ListAdapter$ViewHolder_ViewBinding(SearchMapFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchMapFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
