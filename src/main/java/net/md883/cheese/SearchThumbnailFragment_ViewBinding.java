/*
 * Connects the views of the SearchThumbnailFragment layout to the fragment. The constructor finds
 * each required view by id in the source view, stores the typed ones in the fragment's fields, and
 * attaches item-click and click listeners that pass events to the fragment's handlers. The binding
 * keeps its own reference to every view that got a listener, so that unbind can detach those
 * listeners after the fragment fields are cleared. Binding must happen after the layout is
 * inflated. unbind works only once; a second call throws IllegalStateException because target is
 * already null.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchThumbnailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views and callbacks. unbind sets it to null, and that null is
   * how a repeated unbind is detected.
   */
  private SearchThumbnailFragment target;

  /**
   * Held apart from target.drawerListView so that unbind can still remove the item-click listener
   * after the fragment's field has been nulled.
   */
  private View drawerListViewItem;

  private View thumbnailGridItem;

  private View nextSearchButton;

  private View menuButton;

  private View searchSettingButton;

  private View searchListButton;

  private View searchMapButton;

  private View footerBackButton;

  private View footerHomeButton;

  private View footerPointButton;

  /**
   * Each lookup fails with an exception that names the quoted field or method if its id is missing
   * from source. A layout without one of these ids therefore breaks here, not at the first click.
   */
  public SearchThumbnailFragment_ViewBinding(final SearchThumbnailFragment target, View source) {
    this.target = target;

    // view is reused for every lookup. When each listener is attached it holds the view just
    // found, and that same view is copied to a field for unbind.
    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.drawerListView, "field 'drawerListView' and method 'onDrawerItemClick'");
    // castView checks that the found view is a ListView before storing it. The same object is then
    // used as an AdapterView to receive the item listener.
    target.drawerListView = Utils.castView(view, R.id.drawerListView, "field 'drawerListView'", ListView.class);
    drawerListViewItem = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the clicked position p2 is passed on; the parent p0, the item view p1 and the row
        // id p3 are dropped.
        target.onDrawerItemClick(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.thumbnailGrid, "field 'thumbnailGrid' and method 'clickThumbnail'");
    target.thumbnailGrid = Utils.castView(view, R.id.thumbnailGrid, "field 'thumbnailGrid'", GridView.class);
    thumbnailGridItem = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // As with the drawer, only the zero-based grid position reaches clickThumbnail; the views
        // and the row id are not passed.
        target.clickThumbnail(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNextSearch, "field 'btnNextSearch' and method 'clickBtnNextSearch'");
    target.btnNextSearch = Utils.castView(view, R.id.btnNextSearch, "field 'btnNextSearch'", TextView.class);
    nextSearchButton = view;
    // DebouncingOnClickListener is used instead of a plain OnClickListener so that a burst of taps
    // runs clickBtnNextSearch only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnNextSearch();
      }
    });
    // No fragment field is assigned for this button. The binding needs the view only to attach the
    // listener now and remove it later.
    view = Utils.findRequiredView(source, R.id.btnMenu, "method 'clickBtnMenu'");
    menuButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnMenu();
      }
    });
    // The setting, list and map search buttons share clickBtnSearches, which receives the clicked
    // view p0 instead of no argument.
    view = Utils.findRequiredView(source, R.id.btnSearchSetting, "method 'clickBtnSearches'");
    searchSettingButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSearches(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearchList, "method 'clickBtnSearches'");
    searchListButton = view;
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
    // The back, home and point footer buttons all go to clickFooterButtons with the clicked view.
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
    // Copied to a local before the field is nulled, so the fragment's fields can still be cleared
    // below.
    SearchThumbnailFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before anything else means a later unbind call reaches the exception above.
    this.target = null;

    // Nulling these fields drops the fragment's hold on the view hierarchy that was bound.
    target.drawerLayout = null;
    target.drawerListView = null;
    target.thumbnailGrid = null;
    target.btnNextSearch = null;

    ((AdapterView<?>) drawerListViewItem).setOnItemClickListener(null);
    drawerListViewItem = null;
    ((AdapterView<?>) thumbnailGridItem).setOnItemClickListener(null);
    thumbnailGridItem = null;
    // Each listener is removed before its reference is dropped. The anonymous listeners capture
    // target, so detaching them stops these views from reaching the fragment.
    nextSearchButton.setOnClickListener(null);
    nextSearchButton = null;
    menuButton.setOnClickListener(null);
    menuButton = null;
    searchSettingButton.setOnClickListener(null);
    searchSettingButton = null;
    searchListButton.setOnClickListener(null);
    searchListButton = null;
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
