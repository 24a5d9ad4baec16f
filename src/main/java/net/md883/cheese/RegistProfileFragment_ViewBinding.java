/*
 * Connects a RegistProfileFragment to its layout. The constructor looks up each required view by
 * id, stores thirteen of them in fragment fields, and routes clicks, focus changes and touches to
 * the fragment's handlers, then loads the prefectures array into the fragment. Four stored views,
 * the image-selected, point and sex texts and the footer layout, get no listener. Every view given
 * a listener is also kept privately so unbind can detach it. unbind nulls the fragment fields and
 * the kept views, and a second call throws.
 */
package net.md883.cheese;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Build this only after the layout is inflated: any missing id or view of the wrong type makes the
 * constructor throw, so the layout must contain every id used below.
 */
public class RegistProfileFragment_ViewBinding implements Unbinder {
  private RegistProfileFragment target;

  /**
   * Views that receive a listener; the register button, the three footer buttons, the layout and
   * the scroll view exist only here and are not fields of the fragment.
   */
  private View thumbnailImageView;
  private View selectImageView;
  private View nicknameTextView;
  private View birthdayTextView;
  private View addressTextView;
  private View heightTextView;
  private View prof1TextView;
  private View prof2TextView;
  private View selfIntroductionTextView;
  private View btnRegistView;
  private View btnFooterBackView;
  private View btnFooterHomeView;
  private View btnFooterPointView;
  private View layoutView;
  private View scrollViewLayout;

  public RegistProfileFragment_ViewBinding(final RegistProfileFragment target, View source) {
    this.target = target;

    View view;
    // The thumbnail and the select icon both call clickThumbnailImage, so tapping either one runs
    // the same action.
    view = Utils.findRequiredView(source, R.id.thumbnailImage, "field 'thumbnailImage' and method 'clickThumbnailImage'");
    target.thumbnailImage = Utils.castView(view, R.id.thumbnailImage, "field 'thumbnailImage'", ImageView.class);
    thumbnailImageView = view;
    // Debounced: further clicks are ignored until this one has been handled, so a double tap runs
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickThumbnailImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectImage, "field 'selectImage' and method 'clickThumbnailImage'");
    target.selectImage = Utils.castView(view, R.id.selectImage, "field 'selectImage'", ImageView.class);
    selectImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickThumbnailImage();
      }
    });
    // These two texts get no listener, so unbind only nulls them on the fragment.
    target.imageSelectedText = Utils.findRequiredViewAsType(source, R.id.imageSelectedText, "field 'imageSelectedText'", TextView.class);
    target.pointText = Utils.findRequiredViewAsType(source, R.id.pointText, "field 'pointText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nicknameText, "field 'nicknameText' and method 'focusChange'");
    // castView throws unless the view is an EditText. Nickname, height and self-introduction are
    // the three EditText fields, and all of them report focus changes rather than clicks.
    target.nicknameText = Utils.castView(view, R.id.nicknameText, "field 'nicknameText'", EditText.class);
    nicknameTextView = view;
    // focusChange runs on both gaining and losing focus and receives the view, so one handler can
    // tell the three edit fields apart.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    target.sexText = Utils.findRequiredViewAsType(source, R.id.sexText, "field 'sexText'", TextView.class);
    // Birthday, address and the two prof texts are tapped rather than typed into, and each has its
    // own no-argument handler, so no view is passed.
    view = Utils.findRequiredView(source, R.id.birthdayText, "field 'birthdayText' and method 'clickBirthdayText'");
    target.birthdayText = Utils.castView(view, R.id.birthdayText, "field 'birthdayText'", TextView.class);
    birthdayTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBirthdayText();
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
    view = Utils.findRequiredView(source, R.id.heightText, "field 'heightText' and method 'focusChange'");
    target.heightText = Utils.castView(view, R.id.heightText, "field 'heightText'", EditText.class);
    heightTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.prof1Text, "field 'prof1Text' and method 'clickProf1Text'");
    target.prof1Text = Utils.castView(view, R.id.prof1Text, "field 'prof1Text'", TextView.class);
    prof1TextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickProf1Text();
      }
    });
    view = Utils.findRequiredView(source, R.id.prof2Text, "field 'prof2Text' and method 'clickProf2Text'");
    target.prof2Text = Utils.castView(view, R.id.prof2Text, "field 'prof2Text'", TextView.class);
    prof2TextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickProf2Text();
      }
    });
    view = Utils.findRequiredView(source, R.id.selfIntroductionText, "field 'selfIntroductionText' and method 'focusChange'");
    target.selfIntroductionText = Utils.castView(view, R.id.selfIntroductionText, "field 'selfIntroductionText'", EditText.class);
    selfIntroductionTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    // footerLayout is stored on the fragment but given no listener.
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footerLayout, "field 'footerLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnRegist, "method 'clickBtnRegist'");
    btnRegistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnRegist();
      }
    });
    // All three footer buttons share clickFooterButtons and pass the tapped view, so the handler
    // must pick back, home or point from that view.
    view = Utils.findRequiredView(source, R.id.btnFooterBack, "method 'clickFooterButtons'");
    btnFooterBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFooterButtons(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterHome, "method 'clickFooterButtons'");
    btnFooterHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFooterButtons(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFooterPoint, "method 'clickFooterButtons'");
    btnFooterPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFooterButtons(p0);
      }
    });
    // The layout and the scroll view both send touches to touchLayout. Its boolean goes back to
    // Android, where true consumes the event and keeps the view's own handling, such as scrolling,
    // from seeing it.
    view = Utils.findRequiredView(source, R.id.layout, "method 'touchLayout'");
    layoutView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent e) {
        return target.touchLayout(e);
      }
    });
    // The view with id scrollView is kept in scrollViewLayout, not in a field named after its id.
    view = Utils.findRequiredView(source, R.id.scrollView, "method 'touchLayout'");
    scrollViewLayout = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent e) {
        return target.touchLayout(e);
      }
    });

    // Resolved through the source view's context; unbind does not clear this array.
    target.prefectures = source.getContext().getResources().getStringArray(R.array.prefectures);
  }

  /**
   * Nulls target before any clearing, so a repeated call fails the check and throws
   * IllegalStateException instead of clearing twice.
   */
  @Override
  public void unbind() {
    RegistProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block the fragment's view fields are null, so fragment code must not use them
    // once unbind has run.
    target.thumbnailImage = null;
    target.selectImage = null;
    target.imageSelectedText = null;
    target.pointText = null;
    target.nicknameText = null;
    target.sexText = null;
    target.birthdayText = null;
    target.addressText = null;
    target.heightText = null;
    target.prof1Text = null;
    target.prof2Text = null;
    target.selfIntroductionText = null;
    target.footerLayout = null;

    // Each anonymous listener captures target, so removing it stops the view from referencing the
    // fragment. Views without listeners need no step here.
    thumbnailImageView.setOnClickListener(null);
    thumbnailImageView = null;
    selectImageView.setOnClickListener(null);
    selectImageView = null;
    nicknameTextView.setOnFocusChangeListener(null);
    nicknameTextView = null;
    birthdayTextView.setOnClickListener(null);
    birthdayTextView = null;
    addressTextView.setOnClickListener(null);
    addressTextView = null;
    heightTextView.setOnFocusChangeListener(null);
    heightTextView = null;
    prof1TextView.setOnClickListener(null);
    prof1TextView = null;
    prof2TextView.setOnClickListener(null);
    prof2TextView = null;
    selfIntroductionTextView.setOnFocusChangeListener(null);
    selfIntroductionTextView = null;
    btnRegistView.setOnClickListener(null);
    btnRegistView = null;
    btnFooterBackView.setOnClickListener(null);
    btnFooterBackView = null;
    btnFooterHomeView.setOnClickListener(null);
    btnFooterHomeView = null;
    btnFooterPointView.setOnClickListener(null);
    btnFooterPointView = null;
    layoutView.setOnTouchListener(null);
    layoutView = null;
    scrollViewLayout.setOnTouchListener(null);
    scrollViewLayout = null;
  }
}
