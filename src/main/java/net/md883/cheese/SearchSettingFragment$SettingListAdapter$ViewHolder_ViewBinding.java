/*
 * Binds a settings row's headline and value text views onto a SettingListAdapter.ViewHolder when
 * constructed. unbind clears both fields and drops the held target, so a second unbind throws
 * IllegalStateException instead of clearing again.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SearchSettingFragment$SettingListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchSettingFragment.SettingListAdapter.ViewHolder target;

  public SearchSettingFragment$SettingListAdapter$ViewHolder_ViewBinding(SearchSettingFragment.SettingListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchSettingFragment.SettingListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
