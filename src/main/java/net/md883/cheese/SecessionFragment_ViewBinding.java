/*
 * Wires the secession screen's four buttons to SecessionFragment. The deregistration button goes
 * to clickBtnSecession; the back, home and point footer buttons go to clickFooterButtons, which
 * receives the clicked view. Each button is found by id in the inflated layout and must exist. No
 * view is stored in the fragment: the binding keeps the buttons itself so unbind can remove their
 * listeners, and unbind throws if it runs a second time.
 */
package net.md883.cheese;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SecessionFragment_ViewBinding implements Unbinder {
  private SecessionFragment target;

  private View secessionButton;

  private View footerBackButton;

  private View footerHomeButton;

  private View footerPointButton;

  public SecessionFragment_ViewBinding(final SecessionFragment target, View source) {
    this.target = target;

    View view;
    // Found as a plain View because only its click listener is needed.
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
    SecessionFragment target = this.target;
    // target also serves as the bound flag; null means unbind has already run.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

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
