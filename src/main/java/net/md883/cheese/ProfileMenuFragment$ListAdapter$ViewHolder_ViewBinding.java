/*
 * Fills a ProfileMenuFragment list row holder with the row's headline text, value text and arrow
 * image, found by id in the row view; unbind clears the three fields and throws if it is called a
 * second time.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ProfileMenuFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileMenuFragment.ListAdapter.ViewHolder target;

  public ProfileMenuFragment$ListAdapter$ViewHolder_ViewBinding(ProfileMenuFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // All three lookups are required, so a row layout missing any of these ids fails when the row
    // is bound.
    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
    target.menuListArrow = Utils.findRequiredViewAsType(source, R.id.menuListArrow, "field 'menuListArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProfileMenuFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
    target.menuListValue = null;
    target.menuListArrow = null;
  }
}
