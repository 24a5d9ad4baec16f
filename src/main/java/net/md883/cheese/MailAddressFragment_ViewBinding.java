/*
 * Wires a MailAddressFragment to its inflated layout. The constructor finds each required view by
 * id and fills the fragment's mailAddress, password and footerLayout fields. It also attaches
 * listeners that forward focus changes on both boxes, clicks on save and the footer buttons, and
 * background touches to the fragment. unbind reverses this, nulling those fields and removing each
 * listener.
 */
package net.md883.cheese;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MailAddressFragment_ViewBinding implements Unbinder {
  private MailAddressFragment target;

  private View viewMailAddress;

  private View viewPassword;

  private View viewBtnSave;

  private View viewBtnFooterBack;

  private View viewBtnFooterHome;

  private View viewBtnFooterPoint;

  private View viewLayout;

  public MailAddressFragment_ViewBinding(final MailAddressFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequiredView call fails if the id is absent; the description names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.mailAddress, "field 'mailAddress' and method 'focusChange'");
    target.mailAddress = Utils.castView(view, R.id.mailAddress, "field 'mailAddress'", EditText.class);
    viewMailAddress = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    // Both text boxes forward to the same focusChange handler, passing the view so the fragment
    // hides the keyboard for the right one.
    view = Utils.findRequiredView(source, R.id.password, "field 'password' and method 'focusChange'");
    target.password = Utils.castView(view, R.id.password, "field 'password'", EditText.class);
    viewPassword = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    // Stored only, with no listener, so unbind just nulls the field.
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footerLayout, "field 'footerLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'clickBtnSave'");
    viewBtnSave = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a fast double tap on save sends one
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSave();
      }
    });
    // Each footer button passes its own view so the fragment can tell them apart by id.
    view = Utils.findRequiredView(source, R.id.btnFooterBack, "method 'clickFooterButtons'");
    viewBtnFooterBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFooterButtons(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterHome, "method 'clickFooterButtons'");
    viewBtnFooterHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFooterButtons(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterPoint, "method 'clickFooterButtons'");
    viewBtnFooterPoint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFooterButtons(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout, "method 'touchBackground'");
    viewLayout = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returns the fragment's value, so a false result leaves the touch unconsumed.
        return target.touchBackground(event);
      }
    });
  }

  @Override
  public void unbind() {
    MailAddressFragment target = this.target;
    // target is nulled right after this check, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mailAddress = null;
    target.password = null;
    target.footerLayout = null;

    // Listeners are removed and view references dropped so the views stop pointing back to the
    // fragment.
    viewMailAddress.setOnFocusChangeListener(null);
    viewMailAddress = null;
    viewPassword.setOnFocusChangeListener(null);
    viewPassword = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnFooterBack.setOnClickListener(null);
    viewBtnFooterBack = null;
    viewBtnFooterHome.setOnClickListener(null);
    viewBtnFooterHome = null;
    viewBtnFooterPoint.setOnClickListener(null);
    viewBtnFooterPoint = null;
    viewLayout.setOnTouchListener(null);
    viewLayout = null;
  }
}
