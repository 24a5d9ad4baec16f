/*
 * Wires an OtherSettingFragment to its inflated view: the constructor looks up the header, list,
 * register button and three footer buttons by id, stores them in the fragment's fields, and
 * attaches listeners that forward list item taps, register clicks and footer clicks to the
 * fragment's handler methods. It also loads two string arrays from resources. unbind reverses this
 * by nulling the fragment's view fields and detaching every listener, and can succeed only once
 * per binding.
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

public class OtherSettingFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the binding as already
   * released.
   */
  private OtherSettingFragment target;

  /**
   * Each *Ref field keeps a view that received a listener so unbind can detach it; the footer
   * buttons have no field in the fragment, so these references are the only handle on them.
   */
  private View listViewRef;
  private View btnRegistRef;
  private View btnFooterBackRef;
  private View btnFooterHomeRef;
  private View btnFooterPointRef;

  public OtherSettingFragment_ViewBinding(final OtherSettingFragment target, View source) {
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
    view = Utils.findRequiredView(source, R.id.btnRegist, "field 'btnRegist' and method 'clickBtnRegist'");
    target.btnRegist = Utils.castView(view, R.id.btnRegist, "field 'btnRegist'", TextView.class);
    btnRegistRef = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not call clickBtnRegist twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnRegist();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterBack, "method 'clickFooterButtons'");
    btnFooterBackRef = view;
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

    // The string arrays are read once here and are left in place by unbind.
    Resources res = source.getContext().getResources();
    target.lockLocations = res.getStringArray(R.array.lockLocations);
    target.selectOnOff = res.getStringArray(R.array.selectOnOff);
  }

  @Override
  public void unbind() {
    OtherSettingFragment target = this.target;
    // Because the first unbind nulls target, a second call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.boxHeader = null;
    target.listView = null;
    target.btnRegist = null;

    ((AdapterView<?>) listViewRef).setOnItemClickListener(null);
    listViewRef = null;
    btnRegistRef.setOnClickListener(null);
    btnRegistRef = null;
    btnFooterBackRef.setOnClickListener(null);
    btnFooterBackRef = null;
    btnFooterHomeRef.setOnClickListener(null);
    btnFooterHomeRef = null;
    btnFooterPointRef.setOnClickListener(null);
    btnFooterPointRef = null;
  }
}
