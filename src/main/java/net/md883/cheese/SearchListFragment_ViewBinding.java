/*
 * Wires the search list fragment's views and handlers. It finds the result list, the drawer layout
 * and the drawer list, stores them on the fragment, and attaches item-click listeners that forward
 * the tapped position. It also attaches debounced click listeners to the menu button, the three
 * search buttons and the three footer buttons. Each view that gets a listener is kept in a field
 * here so unbind can detach it later. unbind nulls the fragment's view fields, removes every
 * listener, and throws when called a second time.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchListFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind uses this to detect a repeated call.
   */
  private SearchListFragment target;

  private View searchListView;

  private View drawerListItemView;

  private View menuButtonView;

  private View searchSettingButton;

  private View searchThumbnailButton;

  private View searchMapButton;

  private View footerBackButton;

  private View footerHomeButton;

  private View footerPointButton;

  public SearchListFragment_ViewBinding(final SearchListFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the field and method when the layout lacks the
    // id; castView then checks that the view is a ListView.
    view = Utils.findRequiredView(source, R.id.searchList, "field 'searchList' and method 'clickSearchList'");
    target.searchList = Utils.castView(view, R.id.searchList, "field 'searchList'", ListView.class);
    searchListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.clickSearchList(p2);
      }
    });
    // The drawer layout gets no listener, so only its field is set and no reference is kept here.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.drawerListView, "field 'drawerListView' and method 'onDrawerItemClick'");
    target.drawerListView = Utils.castView(view, R.id.drawerListView, "field 'drawerListView'", ListView.class);
    drawerListItemView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onDrawerItemClick(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMenu, "method 'clickBtnMenu'");
    menuButtonView = view;
    // The debouncing listener drops clicks that follow another one in quick succession, so one tap
    // opens the drawer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearchSetting, "method 'clickBtnSearches'");
    searchSettingButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so clickBtnSearches can choose its target screen by view
        // id.
        target.clickBtnSearches(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearchThumbnail, "method 'clickBtnSearches'");
    searchThumbnailButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSearches(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearchMap, "method 'clickBtnSearches'");
    searchMapButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSearches(p0);
      }
    });
    // All three footer buttons share one handler, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.btnFooterBack, "method 'clickFooterButtons'");
    footerBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFooterButtons(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterHome, "method 'clickFooterButtons'");
    footerHomeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFooterButtons(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterPoint, "method 'clickFooterButtons'");
    footerPointButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFooterButtons(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is cleared before any other work, so a second unbind throws instead of repeating
    // the cleanup.
    SearchListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields become null; handlers that reach them afterwards would see null.
    target.searchList = null;
    target.drawerLayout = null;
    target.drawerListView = null;

    ((AdapterView<?>) searchListView).setOnItemClickListener(null);
    searchListView = null;
    ((AdapterView<?>) drawerListItemView).setOnItemClickListener(null);
    drawerListItemView = null;
    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
    searchSettingButton.setOnClickListener(null);
    searchSettingButton = null;
    searchThumbnailButton.setOnClickListener(null);
    searchThumbnailButton = null;
    searchMapButton.setOnClickListener(null);
    searchMapButton = null;
    footerBackButton.setOnClickListener(null);
    footerBackButton = null;
    footerHomeButton.setOnClickListener(null);
    footerHomeButton = null;
    footerPointButton.setOnClickListener(null);
    footerPointButton = null;
  }
}
