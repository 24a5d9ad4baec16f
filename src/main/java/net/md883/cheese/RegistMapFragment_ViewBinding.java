/*
 * Binds a RegistMapFragment to its layout. It stores the map frame in the fragment and wires the
 * OK and close buttons, through debounced click listeners, to clickBtnOk and clickBtnClose. Both
 * button views are kept so unbind can remove their listeners, and a second unbind throws.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegistMapFragment_ViewBinding implements Unbinder {
  private RegistMapFragment target;

  private View btnOkView;
  private View btnCloseView;

  public RegistMapFragment_ViewBinding(final RegistMapFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one step, and throws if the id is missing or
    // the view is not a FrameLayout.
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "method 'clickBtnOk'");
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnClose();
      }
    });
  }

  @Override
  public void unbind() {
    RegistMapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.map = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
