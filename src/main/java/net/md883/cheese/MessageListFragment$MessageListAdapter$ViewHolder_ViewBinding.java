/*
 * Fills the six view fields of a message row ViewHolder from one inflated row view, and unbind
 * clears them again. The constructor resolves each id under source and casts it to the declared
 * widget type. Any missing or wrongly typed view makes the lookup throw, so the row layout must
 * carry all six ids.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class MessageListFragment$MessageListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MessageListFragment.MessageListAdapter.ViewHolder target;

  public MessageListFragment$MessageListAdapter$ViewHolder_ViewBinding(MessageListFragment.MessageListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The description string names the field, so the thrown error can point to the failing
    // binding.
    target.iconFavorite = Utils.findRequiredViewAsType(source, R.id.iconFavorite, "field 'iconFavorite'", ImageView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.messageTime, "field 'messageTime'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.unread = Utils.findRequiredViewAsType(source, R.id.unread, "field 'unread'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageListFragment.MessageListAdapter.ViewHolder target = this.target;
    // Clearing this.target first makes any later unbind call hit the null check and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconFavorite = null;
    target.thumbnail = null;
    target.nickName = null;
    target.messageTime = null;
    target.content = null;
    target.unread = null;
  }
}
