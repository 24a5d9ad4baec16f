/*
 * Binds the drawer row ViewHolder's title to the TextView with id R.id.title inside the row view,
 * and clears it on unbind. The lookup throws when that view is missing or is not a TextView.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class MessageListFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MessageListFragment.ListAdapter.ViewHolder target;

  public MessageListFragment$ListAdapter$ViewHolder_ViewBinding(MessageListFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageListFragment.ListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
