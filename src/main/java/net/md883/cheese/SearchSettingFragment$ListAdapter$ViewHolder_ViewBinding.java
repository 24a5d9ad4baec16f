package net.md883.cheese;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SearchSettingFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchSettingFragment.ListAdapter.ViewHolder target;

  public SearchSettingFragment$ListAdapter$ViewHolder_ViewBinding(SearchSettingFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Binds the drawer row's title view by id; the description string names the field in any error
    // from Utils.findRequiredViewAsType.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchSettingFragment.ListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, so each binding may be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
