/*
 * Connects the fragment's fields and handlers to views in its layout. Both text fields are stored
 * on the fragment and forward focus changes to focusChange, the submit and close buttons forward
 * debounced clicks, and the root layout forwards touches to touchBackground. Each view with a
 * listener is kept in a field so that unbind() can remove its listener. unbind() clears the
 * fragment's fields, removes every listener and throws if it is called twice.
 */
package net.md883.cheese;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegistrationSucceedFragment_ViewBinding implements Unbinder {
  private RegistrationSucceedFragment target;

  private View mailAddressView;
  private View passwordView;
  private View submitButton;
  private View closeButton;
  private View rootLayout;

  public RegistrationSucceedFragment_ViewBinding(RegistrationSucceedFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and castView throws when the
    // view is not an EditText.
    view = Utils.findRequiredView(source, R.id.mailAddress, "field 'mailAddress' and method 'focusChange'");
    target.mailAddress = Utils.castView(view, R.id.mailAddress, "field 'mailAddress'", EditText.class);
    mailAddressView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.password, "field 'password' and method 'focusChange'");
    target.password = Utils.castView(view, R.id.password, "field 'password'", EditText.class);
    passwordView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'clickBtnSubmit'");
    submitButton = view;
    // The doClick override of DebouncingOnClickListener forwards the click to the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSubmit();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonClose, "method 'clickClose'");
    closeButton = view;
    // Close clicks go through the same debounced forwarding as the submit button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout, "method 'touchBackground'");
    rootLayout = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The fragment's return value is passed back, so false lets the touch continue to other
        // handlers.
        return target.touchBackground(event);
      }
    });
  }

  @Override
  public void unbind() {
    RegistrationSucceedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, which is what makes a second unbind() throw.
    this.target = null;

    target.mailAddress = null;
    target.password = null;

    // Each listener is removed before its view reference is dropped, so no listener keeps calling
    // into the fragment after the view is destroyed.
    mailAddressView.setOnFocusChangeListener(null);
    mailAddressView = null;
    passwordView.setOnFocusChangeListener(null);
    passwordView = null;
    submitButton.setOnClickListener(null);
    submitButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
    rootLayout.setOnTouchListener(null);
    rootLayout = null;
  }
}
