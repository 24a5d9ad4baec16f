/*
 * Connects SecessionSelectFragment to its layout. It stores the required radioGroup in the
 * fragment's field and wires the deregistration button and the three footer buttons to the
 * fragment's click handlers. The buttons are kept only in this binding, for unbind. unbind clears
 * the fragment field and every listener, and throws IllegalStateException if the bindings were
 * already cleared.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SecessionSelectFragment_ViewBinding implements Unbinder {
  private SecessionSelectFragment target;

  private View secessionButton;

  private View footerBackButton;

  private View footerHomeButton;

  private View footerPointButton;

  public SecessionSelectFragment_ViewBinding(final SecessionSelectFragment target, View source) {
    this.target = target;

    View view;
    // onCreateView uses radioGroup soon after binding, so it must be assigned here. A missing
    // view, or one that is not a RadioGroup, fails at this line.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btnSecession, "method 'clickBtnSecession'");
    secessionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSecession();
      }
    });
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
    SecessionSelectFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the field drops the fragment's hold on the group from the bound layout.
    target.radioGroup = null;

    secessionButton.setOnClickListener(null);
    secessionButton = null;
    footerBackButton.setOnClickListener(null);
    footerBackButton = null;
    footerHomeButton.setOnClickListener(null);
    footerHomeButton = null;
    footerPointButton.setOnClickListener(null);
    footerPointButton = null;
  }
}
