/*
 * Binds a ProfileMenuFragment to its view. It fills the header and list fields, routes list item
 * taps to clickListItem with the tapped position, routes the back, home and point footer buttons
 * to clickFooterButtons with the tapped view, and loads profileOpenCds. unbind clears the two view
 * fields and detaches the four listeners, and throws if it is called again.
 */
package net.md883.cheese;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileMenuFragment_ViewBinding implements Unbinder {
  private ProfileMenuFragment target;

  /**
   * These references exist only so unbind can remove the listeners; the footer buttons are not
   * fields of the fragment.
   */
  private View listViewRef;
  private View btnFooterBackRef;
  private View btnFooterHomeRef;
  private View btnFooterPointRef;

  public ProfileMenuFragment_ViewBinding(final ProfileMenuFragment target, View source) {
    this.target = target;

    target.boxHeader = Utils.findRequiredViewAsType(source, R.id.boxHeader, "field 'boxHeader'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewRef = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickListItem(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterBack, "method 'clickFooterButtons'");
    btnFooterBackRef = view;
    // All three footer buttons share one handler, and clickFooterButtons tells them apart by the
    // view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFooterButtons(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterHome, "method 'clickFooterButtons'");
    btnFooterHomeRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFooterButtons(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterPoint, "method 'clickFooterButtons'");
    btnFooterPointRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFooterButtons(v);
      }
    });

    Resources res = source.getContext().getResources();
    // This runs inside ButterKnife.bind in onCreateView, before the adapter is set, so the array
    // is ready when getView indexes it.
    target.profileOpenCds = res.getStringArray(R.array.profileOpenCds);
  }

  @Override
  public void unbind() {
    ProfileMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.boxHeader = null;
    target.listView = null;

    ((AdapterView<?>) listViewRef).setOnItemClickListener(null);
    listViewRef = null;
    btnFooterBackRef.setOnClickListener(null);
    btnFooterBackRef = null;
    btnFooterHomeRef.setOnClickListener(null);
    btnFooterHomeRef = null;
    btnFooterPointRef.setOnClickListener(null);
    btnFooterPointRef = null;
  }
}
