/*
 * Connects SearchMapFragment to its layout. The constructor looks up each required view in source,
 * stores the drawer and its list on the fragment, and attaches listeners that forward drawer item
 * clicks, the menu button, three search buttons and three footer buttons to the fragment's handler
 * methods. Each view that gets a listener is also kept in a field so unbind can detach it later.
 * unbind drops the fragment reference first, so a second call throws IllegalStateException, and
 * then clears the fragment's view fields and every listener.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchMapFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how the check in unbind tells whether the bindings are still
   * active.
   */
  private SearchMapFragment target;

  private View drawerListItemsView;

  private View menuButtonView;

  private View searchSettingButtonView;

  private View searchThumbnailButtonView;

  private View searchListButtonView;

  private View footerBackButtonView;

  private View footerHomeButtonView;

  private View footerPointButtonView;

  public SearchMapFragment_ViewBinding(final SearchMapFragment target, View source) {
    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    // This view is both stored as a field and given a listener, so it is fetched once and cast
    // afterwards; the description names both uses in the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.drawerListView, "field 'drawerListView' and method 'onDrawerItemClick'");
    target.drawerListView = Utils.castView(view, R.id.drawerListView, "field 'drawerListView'", ListView.class);
    drawerListItemsView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the clicked position is forwarded; the row view and id are dropped.
        target.onDrawerItemClick(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMenu, "method 'clickBtnMenu'");
    menuButtonView = view;
    // The debouncing listener drops clicks that arrive before the first one has been handled, so
    // rapid taps open the drawer only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearchSetting, "method 'clickBtnSearches'");
    searchSettingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so clickBtnSearches can switch on its id, since the three
        // search buttons share this handler.
        target.clickBtnSearches(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearchThumbnail, "method 'clickBtnSearches'");
    searchThumbnailButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSearches(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearchList, "method 'clickBtnSearches'");
    searchListButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSearches(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterBack, "method 'clickFooterButtons'");
    footerBackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three footer buttons pass themselves to clickFooterButtons, which hands the id to
        // MainActivity.
        target.clickFooterButtons(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterHome, "method 'clickFooterButtons'");
    footerHomeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFooterButtons(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterPoint, "method 'clickFooterButtons'");
    footerPointButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFooterButtons(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchMapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeated call fails at the check above instead of
    // touching fields that are already null.
    this.target = null;

    // Nulling the fragment's fields and the listeners below means the views and the fragment no
    // longer hold each other once the view is destroyed.
    target.drawerLayout = null;
    target.drawerListView = null;

    ((AdapterView<?>) drawerListItemsView).setOnItemClickListener(null);
    drawerListItemsView = null;
    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
    searchSettingButtonView.setOnClickListener(null);
    searchSettingButtonView = null;
    searchThumbnailButtonView.setOnClickListener(null);
    searchThumbnailButtonView = null;
    searchListButtonView.setOnClickListener(null);
    searchListButtonView = null;
    footerBackButtonView.setOnClickListener(null);
    footerBackButtonView = null;
    footerHomeButtonView.setOnClickListener(null);
    footerHomeButtonView = null;
    footerPointButtonView.setOnClickListener(null);
    footerPointButtonView = null;
  }
}
