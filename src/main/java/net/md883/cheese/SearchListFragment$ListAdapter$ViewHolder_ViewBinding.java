/*
 * Finds the required title TextView in a drawer row view and stores it on the row's holder. Unbind
 * nulls that field. Unbind works only once, because the second call finds the target already
 * cleared and throws.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SearchListFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchListFragment.ListAdapter.ViewHolder target;

  public SearchListFragment$ListAdapter$ViewHolder_ViewBinding(SearchListFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchListFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
