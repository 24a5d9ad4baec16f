/*
 * Looks up the four views of a search result row in the inflated row and stores them on the row's
 * holder: thumbnail, nickname, age and self-introduction. Unbind nulls all four again. Every
 * lookup is required, so a row layout without one of these ids fails when the holder is built.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SearchListFragment$SearchListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchListFragment.SearchListAdapter.ViewHolder target;

  public SearchListFragment$SearchListAdapter$ViewHolder_ViewBinding(SearchListFragment.SearchListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup also checks that the found view has the given class.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", TextView.class);
    target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchListFragment.SearchListAdapter.ViewHolder target = this.target;
    // Clearing the target before the fields makes a repeated unbind throw instead of clearing the
    // holder a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.nickName = null;
    target.age = null;
    target.selfIntroduction = null;
  }
}
