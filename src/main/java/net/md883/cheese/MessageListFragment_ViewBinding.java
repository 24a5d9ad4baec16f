/*
 * Connects MessageListFragment to its layout. The constructor looks up each required view under
 * source, casts it where a field needs it, and sets the field. It also attaches listeners that
 * pass item positions or the clicked view to the fragment's handlers. unbind clears the four view
 * fields, detaches every listener and drops the stored views, and can run only once.
 */
package net.md883.cheese;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MessageListFragment_ViewBinding implements Unbinder {
  private MessageListFragment target;

  /**
   * The views that received listeners are kept so unbind() can detach those listeners later.
   */
  private View viewMessageList;

  private View viewDrawerList;

  private View viewBtnMenu;

  private View viewBtnAllMessage;

  private View viewBtnMessage;

  private View viewBtnSystemMessage;

  private View viewBtnFooterBack;

  private View viewBtnFooterHome;

  private View viewBtnFooterPoint;

  public MessageListFragment_ViewBinding(final MessageListFragment target, View source) {
    this.target = target;

    View view;
    // The description lists the field and both handlers, so a missing view names everything that
    // depends on it.
    view = Utils.findRequiredView(source, R.id.messageList, "field 'messageList', method 'clickMessageList', and method 'longClickMessageList'");
    target.messageList = Utils.castView(view, R.id.messageList, "field 'messageList'", ListView.class);
    viewMessageList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickMessageList(position);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The fragment's return value decides whether the long-press is consumed.
        return target.longClickMessageList(position);
      }
    });
    // The banner and drawer need only field bindings and no listeners.
    target.webBanner = Utils.findRequiredViewAsType(source, R.id.webBanner, "field 'webBanner'", WebView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    // Drawer row clicks pass their position to onDrawerItemClick, which maps rows 0 to 2 to a
    // filter.
    view = Utils.findRequiredView(source, R.id.drawerListView, "field 'drawerListView' and method 'onDrawerItemClick'");
    target.drawerListView = Utils.castView(view, R.id.drawerListView, "field 'drawerListView'", ListView.class);
    viewDrawerList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onDrawerItemClick(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMenu, "method 'clickBtnMenu'");
    viewBtnMenu = view;
    // The debouncing listener drops rapid repeat clicks before doClick reaches the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAllMessage, "method 'clickTypeButtons'");
    viewBtnAllMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The three type buttons share clickTypeButtons, which tells them apart by the clicked
        // view's id.
        target.clickTypeButtons(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMessage, "method 'clickTypeButtons'");
    viewBtnMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickTypeButtons(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSystemMessage, "method 'clickTypeButtons'");
    viewBtnSystemMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickTypeButtons(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterBack, "method 'clickFooterButtons'");
    viewBtnFooterBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The three footer buttons share one handler that passes the clicked view on.
        target.clickFooterButtons(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterHome, "method 'clickFooterButtons'");
    viewBtnFooterHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickFooterButtons(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterPoint, "method 'clickFooterButtons'");
    viewBtnFooterPoint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickFooterButtons(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MessageListFragment target = this.target;
    // Nulling target before anything else makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageList = null;
    target.webBanner = null;
    target.drawerLayout = null;
    target.drawerListView = null;

    ((AdapterView<?>) viewMessageList).setOnItemClickListener(null);
    ((AdapterView<?>) viewMessageList).setOnItemLongClickListener(null);
    viewMessageList = null;
    ((AdapterView<?>) viewDrawerList).setOnItemClickListener(null);
    viewDrawerList = null;
    viewBtnMenu.setOnClickListener(null);
    viewBtnMenu = null;
    viewBtnAllMessage.setOnClickListener(null);
    viewBtnAllMessage = null;
    viewBtnMessage.setOnClickListener(null);
    viewBtnMessage = null;
    viewBtnSystemMessage.setOnClickListener(null);
    viewBtnSystemMessage = null;
    viewBtnFooterBack.setOnClickListener(null);
    viewBtnFooterBack = null;
    viewBtnFooterHome.setOnClickListener(null);
    viewBtnFooterHome = null;
    viewBtnFooterPoint.setOnClickListener(null);
    viewBtnFooterPoint = null;
  }
}
