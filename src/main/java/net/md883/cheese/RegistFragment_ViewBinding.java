/*
 * Connects a RegistFragment to the views of its inflated layout. The constructor looks up each
 * required view by id in source, stores six of them in the fragment's fields, and attaches click,
 * focus and touch listeners that forward to the fragment's handler methods. It also copies the
 * prefectures string array from resources into the fragment. Each view that gets a listener is
 * kept in a private field so unbind can later detach the listener and drop the reference. unbind
 * also nulls the fragment's view fields and may run only once.
 */
package net.md883.cheese;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Build this only after the layout is inflated: every lookup is required, so a missing id or a
 * view of the wrong type makes the constructor throw.
 */
public class RegistFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private RegistFragment target;

  /**
   * These keep every view that got a listener, including views that are not fields of the
   * fragment, so unbind can remove each listener.
   */
  private View btnMaleView;
  private View btnFemaleView;
  private View nicknameTextView;
  private View ageTextView;
  private View addressTextView;
  private View checkboxImageView;
  private View checkboxTextView;
  private View btnSignUpView;
  private View termsView;
  private View privacyView;
  private View lawView;
  private View textSucceedView;
  private View scrollView;

  public RegistFragment_ViewBinding(final RegistFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view with this id exists under source, and the description
    // string is what its error message names.
    view = Utils.findRequiredView(source, R.id.btnMale, "field 'btnMale' and method 'clickSexButton'");
    target.btnMale = Utils.castView(view, R.id.btnMale, "field 'btnMale'", ImageView.class);
    btnMaleView = view;
    // DebouncingOnClickListener forwards the click to doClick but ignores further clicks until the
    // current one has been handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSexButton(p0);
      }
    });
    // Both sex buttons share clickSexButton and pass the tapped view, so the handler receives
    // which of the two was pressed.
    view = Utils.findRequiredView(source, R.id.btnFemale, "field 'btnFemale' and method 'clickSexButton'");
    target.btnFemale = Utils.castView(view, R.id.btnFemale, "field 'btnFemale'", ImageView.class);
    btnFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSexButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nicknameText, "field 'nicknameText' and method 'focusChange'");
    target.nicknameText = Utils.castView(view, R.id.nicknameText, "field 'nicknameText'", TextView.class);
    nicknameTextView = view;
    // Focus changes are not debounced; focusChange runs on both gaining (true) and losing (false)
    // focus, with the view that changed.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    // ageText shares focusChange with nicknameText, so the handler must tell them apart by the
    // view argument.
    view = Utils.findRequiredView(source, R.id.ageText, "field 'ageText' and method 'focusChange'");
    target.ageText = Utils.castView(view, R.id.ageText, "field 'ageText'", TextView.class);
    ageTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.addressText, "field 'addressText' and method 'clickAddressText'");
    target.addressText = Utils.castView(view, R.id.addressText, "field 'addressText'", TextView.class);
    addressTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddressText();
      }
    });
    view = Utils.findRequiredView(source, R.id.checkboxImage, "field 'checkboxImage' and method 'clickCheckbox'");
    target.checkboxImage = Utils.castView(view, R.id.checkboxImage, "field 'checkboxImage'", ImageView.class);
    checkboxImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCheckbox();
      }
    });
    // checkboxText is not stored on the fragment; it only gives the label a second tap target that
    // reaches the same clickCheckbox as checkboxImage.
    view = Utils.findRequiredView(source, R.id.checkboxText, "method 'clickCheckbox'");
    checkboxTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSignUp, "method 'clickBtnSignUp'");
    btnSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSignUp();
      }
    });
    // The three article links share clickArticle and pass the tapped view, letting one handler
    // serve terms, privacy and law.
    view = Utils.findRequiredView(source, R.id.terms, "method 'clickArticle'");
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickArticle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "method 'clickArticle'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickArticle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.law, "method 'clickArticle'");
    lawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickArticle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textSucceed, "method 'clickSucceed'");
    textSucceedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSucceed();
      }
    });
    view = Utils.findRequiredView(source, R.id.scrollView, "method 'touchBackground'");
    scrollView = view;
    // The boolean from touchBackground goes back to Android: true consumes the event, so the
    // scroll view's own handling, such as scrolling, does not see it, while false lets it scroll
    // normally.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent e) {
        return target.touchBackground(e);
      }
    });

    // Resolved through the source view's context once per binding; unbind leaves this array on the
    // fragment.
    target.prefectures = source.getContext().getResources().getStringArray(R.array.prefectures);
  }

  /**
   * Copies target to a local and nulls the field before any clearing, so a second call fails the
   * null check and throws IllegalStateException instead of touching views that are already
   * cleared.
   */
  @Override
  public void unbind() {
    RegistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMale = null;
    target.btnFemale = null;
    target.nicknameText = null;
    target.ageText = null;
    target.addressText = null;
    target.checkboxImage = null;

    // Each anonymous listener captures target, so removing it stops the view from referencing the
    // fragment after unbind.
    btnMaleView.setOnClickListener(null);
    btnMaleView = null;
    btnFemaleView.setOnClickListener(null);
    btnFemaleView = null;
    nicknameTextView.setOnFocusChangeListener(null);
    nicknameTextView = null;
    ageTextView.setOnFocusChangeListener(null);
    ageTextView = null;
    addressTextView.setOnClickListener(null);
    addressTextView = null;
    checkboxImageView.setOnClickListener(null);
    checkboxImageView = null;
    checkboxTextView.setOnClickListener(null);
    checkboxTextView = null;
    btnSignUpView.setOnClickListener(null);
    btnSignUpView = null;
    termsView.setOnClickListener(null);
    termsView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    lawView.setOnClickListener(null);
    lawView = null;
    textSucceedView.setOnClickListener(null);
    textSucceedView = null;
    scrollView.setOnTouchListener(null);
    scrollView = null;
  }
}
