/*
 * Attaches the fragment's views, event handlers and string arrays from the inflated layout, and
 * detaches them in unbind. The constructor finds each required view by id and fails on a missing
 * view or one of the wrong type. It then routes spinner selection, list item clicks, the register
 * button and the three footer buttons to the fragment's methods, and finally loads both string
 * arrays from resources. Each view that gets a listener is also kept in a private field so that
 * unbind can remove the listener later.
 */
package net.md883.cheese;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileOpenSettingFragment_ViewBinding implements Unbinder {
  private ProfileOpenSettingFragment target;

  private View viewOpenCdSpinner;

  private View viewListView;

  private View viewBtnRegist;

  private View viewBtnFooterBack;

  private View viewBtnFooterHome;

  private View viewBtnFooterPoint;

  public ProfileOpenSettingFragment_ViewBinding(final ProfileOpenSettingFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.openCdSpinner, "field 'openCdSpinner' and method 'spinnerSelected'");
    target.openCdSpinner = Utils.castView(view, R.id.openCdSpinner, "field 'openCdSpinner'", Spinner.class);
    viewOpenCdSpinner = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.spinnerSelected(parent);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.customHeadline = Utils.findRequiredViewAsType(source, R.id.customHeadline, "field 'customHeadline'", TextView.class);
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    viewListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickListItem(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegist, "method 'clickBtnRegist'");
    viewBtnRegist = view;
    // Butter Knife's debouncing listener ignores rapid repeat clicks, so a quick double tap does
    // not send two registrations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnRegist();
      }
    });
    // The three footer buttons share one handler, and the clicked view is passed on so its id
    // identifies the button.
    view = Utils.findRequiredView(source, R.id.btnFooterBack, "method 'clickFooterButtons'");
    viewBtnFooterBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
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

    // The arrays come from the source view's resources and are ready before the fragment's
    // onCreateView continues after binding.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.profileOpenCds = res.getStringArray(R.array.profileOpenCds);
    target.profileCustomOpenCds = res.getStringArray(R.array.profileCustomOpenCds);
  }

  @Override
  public void unbind() {
    ProfileOpenSettingFragment target = this.target;
    // target is cleared first, so any later call fails here instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.openCdSpinner = null;
    target.customHeadline = null;
    target.listView = null;

    ((AdapterView<?>) viewOpenCdSpinner).setOnItemSelectedListener(null);
    viewOpenCdSpinner = null;
    ((AdapterView<?>) viewListView).setOnItemClickListener(null);
    viewListView = null;
    viewBtnRegist.setOnClickListener(null);
    viewBtnRegist = null;
    viewBtnFooterBack.setOnClickListener(null);
    viewBtnFooterBack = null;
    viewBtnFooterHome.setOnClickListener(null);
    viewBtnFooterHome = null;
    viewBtnFooterPoint.setOnClickListener(null);
    viewBtnFooterPoint = null;
  }
}
