/*
 * Binds one list row's holder to its headline and value TextViews. The constructor looks up each
 * view by id in the row and fails at once if a view is missing or has another type.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ProfileOpenSettingFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileOpenSettingFragment.ListAdapter.ViewHolder target;

  public ProfileOpenSettingFragment$ListAdapter$ViewHolder_ViewBinding(ProfileOpenSettingFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileOpenSettingFragment.ListAdapter.ViewHolder target = this.target;
    // A second call throws instead of passing silently, so each binding must be unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
