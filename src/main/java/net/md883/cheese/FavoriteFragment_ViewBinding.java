package net.md883.cheese;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires FavoriteFragment's views and handlers from the inflated layout. One instance serves one
 * bind, and unbind may run only once.
 */
public class FavoriteFragment_ViewBinding implements Unbinder {
  private FavoriteFragment target;

  /**
   * The list views and buttons are held here so unbind can detach their listeners after the
   * target's fields are cleared.
   */
  private View listViewAnchor;

  private View drawerListViewAnchor;

  private View btnMenuView;

  private View btnVisitLogView;

  private View btnFooterBackView;

  private View btnFooterHomeView;

  private View btnFooterPointView;

  public FavoriteFragment_ViewBinding(final FavoriteFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, so a renamed or removed view fails at
    // bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView', method 'clickList', and method 'longClickList'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewAnchor = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickList(position);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The handler's return value decides whether the long press is consumed; true stops a
        // normal item click from also firing.
        return target.longClickList(position);
      }
    });
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.drawerListView, "field 'drawerListView' and method 'onDrawerItemClick'");
    target.drawerListView = Utils.castView(view, R.id.drawerListView, "field 'drawerListView'", ListView.class);
    drawerListViewAnchor = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onDrawerItemClick(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMenu, "method 'clickBtnMenu'");
    btnMenuView = view;
    // Debouncing drops a click that arrives before the previous one is dispatched, so a quick
    // double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVisitLog, "method 'clickBtnVisitLog'");
    btnVisitLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnVisitLog();
      }
    });
    // All three footer buttons share one handler and pass the clicked view, so the target tells
    // them apart by id.
    view = Utils.findRequiredView(source, R.id.btnFooterBack, "method 'clickFooterButtons'");
    btnFooterBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickFooterButtons(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterHome, "method 'clickFooterButtons'");
    btnFooterHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickFooterButtons(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterPoint, "method 'clickFooterButtons'");
    btnFooterPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickFooterButtons(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    FavoriteFragment target = this.target;
    // A second unbind throws. The target is cleared before anything else, so a repeated call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.drawerLayout = null;
    target.drawerListView = null;

    ((AdapterView<?>) listViewAnchor).setOnItemClickListener(null);
    ((AdapterView<?>) listViewAnchor).setOnItemLongClickListener(null);
    listViewAnchor = null;
    ((AdapterView<?>) drawerListViewAnchor).setOnItemClickListener(null);
    drawerListViewAnchor = null;
    btnMenuView.setOnClickListener(null);
    btnMenuView = null;
    btnVisitLogView.setOnClickListener(null);
    btnVisitLogView = null;
    btnFooterBackView.setOnClickListener(null);
    btnFooterBackView = null;
    btnFooterHomeView.setOnClickListener(null);
    btnFooterHomeView = null;
    btnFooterPointView.setOnClickListener(null);
    btnFooterPointView = null;
  }
}
