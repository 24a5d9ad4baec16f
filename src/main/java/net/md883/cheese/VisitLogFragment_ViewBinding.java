/*
 * ButterKnife binding that connects a VisitLogFragment to its inflated views. The constructor
 * looks up each required view, stores the typed ones in the fragment's fields and attaches
 * listeners that forward list taps and button clicks to the fragment's methods. It also keeps the
 * raw views so that unbind can detach those listeners and clear the fragment's fields once the
 * views are discarded.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VisitLogFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind sets it to null, so a second unbind can detect that bindings were
   * already cleared.
   */
  private VisitLogFragment target;

  /**
   * The views kept in these fields exist only so unbind can remove their listeners.
   */
  private View listViewRoot;

  private View drawerListViewRoot;

  private View btnMenuRoot;

  private View btnFavoriteListRoot;

  private View btnFooterBackRoot;

  private View btnFooterHomeRoot;

  private View btnFooterPointRoot;

  public VisitLogFragment_ViewBinding(final VisitLogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and castView throws if the view
    // is not a ListView. Either way, a layout change fails fast at bind time.
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickList'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewRoot = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the row position is forwarded; the row id is ignored.
        target.clickList(position);
      }
    });
    // Only stored, with no listener, so unbind has no root view to keep for it.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.drawerListView, "field 'drawerListView' and method 'onDrawerItemClick'");
    target.drawerListView = Utils.castView(view, R.id.drawerListView, "field 'drawerListView'", ListView.class);
    drawerListViewRoot = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onDrawerItemClick(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMenu, "method 'clickBtnMenu'");
    btnMenuRoot = view;
    // The debouncing listener filters rapid repeated taps, so a double tap triggers clickBtnMenu
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFavoriteList, "method 'clickBtnFavoriteList'");
    btnFavoriteListRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnFavoriteList();
      }
    });
    // All three footer buttons call clickFooterButtons and pass the clicked view, so that single
    // handler must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.btnFooterBack, "method 'clickFooterButtons'");
    btnFooterBackRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickFooterButtons(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterHome, "method 'clickFooterButtons'");
    btnFooterHomeRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickFooterButtons(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterPoint, "method 'clickFooterButtons'");
    btnFooterPointRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickFooterButtons(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    VisitLogFragment target = this.target;
    // Reading the target into a local and nulling the field first makes a second call throw
    // instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.drawerLayout = null;
    target.drawerListView = null;

    ((AdapterView<?>) listViewRoot).setOnItemClickListener(null);
    listViewRoot = null;
    ((AdapterView<?>) drawerListViewRoot).setOnItemClickListener(null);
    drawerListViewRoot = null;
    // Removing each listener drops the anonymous class's reference to the fragment, which would
    // otherwise stay alive as long as the views.
    btnMenuRoot.setOnClickListener(null);
    btnMenuRoot = null;
    btnFavoriteListRoot.setOnClickListener(null);
    btnFavoriteListRoot = null;
    btnFooterBackRoot.setOnClickListener(null);
    btnFooterBackRoot = null;
    btnFooterHomeRoot.setOnClickListener(null);
    btnFooterHomeRoot = null;
    btnFooterPointRoot.setOnClickListener(null);
    btnFooterPointRoot = null;
  }
}
