/*
 * Connects SearchSettingFragment to its layout. Required views are looked up in source, four of
 * them are stored on the fragment, and listeners forward list item clicks, drawer item clicks, the
 * search button, the menu button, three search screen buttons and three footer buttons to the
 * fragment. After the views, six string arrays are loaded from the context's resources into the
 * fragment. Each view with a listener is kept in a field so unbind can detach it. unbind nulls the
 * fragment reference first, so a second call throws IllegalStateException, then clears the four
 * view fields and all ten listeners, and leaves the string arrays on the fragment.
 */
package net.md883.cheese;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchSettingFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the bindings have already been
   * cleared.
   */
  private SearchSettingFragment target;

  private View listItemsView;

  private View drawerListItemsView;

  private View searchButtonView;

  private View menuButtonView;

  private View searchThumbnailButtonView;

  private View searchListButtonView;

  private View searchMapButtonView;

  private View footerBackButtonView;

  private View footerHomeButtonView;

  private View footerPointButtonView;

  public SearchSettingFragment_ViewBinding(final SearchSettingFragment target, View source) {
    this.target = target;

    View view;
    // listView is both a field and a click source, so it is found once, then cast to ListView and
    // given an item listener.
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listItemsView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // clickListItem takes the position first and the clicked row view second, the reverse of
        // the order in which the listener receives them.
        target.clickListItem(p2, p1);
      }
    });
    // searchBadge and drawerLayout need only the view itself, so each is looked up and cast in one
    // step with no listener.
    target.searchBadge = Utils.findRequiredViewAsType(source, R.id.searchBadge, "field 'searchBadge'", TextView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.drawerListView, "field 'drawerListView' and method 'onDrawerItemClick'");
    target.drawerListView = Utils.castView(view, R.id.drawerListView, "field 'drawerListView'", ListView.class);
    drawerListItemsView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is forwarded to the fragment's drawer handler.
        target.onDrawerItemClick(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearch, "method 'clickBtnSearch'");
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The search button calls a handler with no arguments, because it is the only view bound
        // to clickBtnSearch.
        target.clickBtnSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMenu, "method 'clickBtnMenu'");
    menuButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnMenu();
      }
    });
    // The thumbnail, list and map buttons share clickBtnSearches and pass the clicked view so it
    // can switch on the id; this screen binds no settings button.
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
    view = Utils.findRequiredView(source, R.id.btnSearchMap, "method 'clickBtnSearches'");
    searchMapButtonView = view;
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
        // All three footer buttons pass themselves to clickFooterButtons.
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
    // The arrays are read through the context of source, so they follow the resource configuration
    // of the inflated layout, such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    // The six arrays are assigned straight onto the fragment, so a missing resource fails here
    // during binding rather than later in the fragment.
    target.searchOrderArray = res.getStringArray(R.array.searchOrder);
    target.searchSexArray = res.getStringArray(R.array.searchSex);
    target.searchAreaArray = res.getStringArray(R.array.searchArea);
    target.searchParam1Array = res.getStringArray(R.array.searchProfileParams1);
    target.searchParam2Array = res.getStringArray(R.array.searchProfileParams2);
    target.searchAttachmentArray = res.getStringArray(R.array.searchAttachment);
  }

  @Override
  public void unbind() {
    SearchSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call fails at the check above.
    this.target = null;

    target.listView = null;
    target.searchBadge = null;
    target.drawerLayout = null;
    target.drawerListView = null;

    ((AdapterView<?>) listItemsView).setOnItemClickListener(null);
    listItemsView = null;
    ((AdapterView<?>) drawerListItemsView).setOnItemClickListener(null);
    drawerListItemsView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
    searchThumbnailButtonView.setOnClickListener(null);
    searchThumbnailButtonView = null;
    searchListButtonView.setOnClickListener(null);
    searchListButtonView = null;
    searchMapButtonView.setOnClickListener(null);
    searchMapButtonView = null;
    footerBackButtonView.setOnClickListener(null);
    footerBackButtonView = null;
    footerHomeButtonView.setOnClickListener(null);
    footerHomeButtonView = null;
    footerPointButtonView.setOnClickListener(null);
    footerPointButtonView = null;
  }
}
