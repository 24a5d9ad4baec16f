/*
 * Wires an InquiryFragment to its inflated layout. The constructor finds each required view by id
 * and stores the message box and footer in the fragment's fields. It also attaches listeners that
 * forward focus changes, clicks and background touches to the fragment's handlers. unbind reverses
 * this, nulling the fields and removing every listener it set.
 */
package net.md883.cheese;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InquiryFragment_ViewBinding implements Unbinder {
  private InquiryFragment target;

  private View viewMessage;

  private View viewBtnSend;

  private View viewBtnFooterBack;

  private View viewBtnFooterHome;

  private View viewBtnFooterPoint;

  private View viewLayout;

  public InquiryFragment_ViewBinding(final InquiryFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent; the description string names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", EditText.class);
    viewMessage = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    // The footer is only stored and gets no listener, so no view reference is kept for unbind.
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footerLayout, "field 'footerLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSend, "method 'clickBtnSend'");
    viewBtnSend = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a fast double tap does not send two
    // inquiries.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSend();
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
        // The fragment's return value is passed back, so the touch stays unconsumed when it
        // returns false.
        return target.touchBackground(event);
      }
    });
  }

  @Override
  public void unbind() {
    InquiryFragment target = this.target;
    // target is nulled after this check, so a second call throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.footerLayout = null;

    // Each listener is removed and its view reference dropped, so the views no longer point back
    // to the fragment.
    viewMessage.setOnFocusChangeListener(null);
    viewMessage = null;
    viewBtnSend.setOnClickListener(null);
    viewBtnSend = null;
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
