/*
 * Connects a ProfileFragment to its inflated view. The constructor fills the fragment's text,
 * divider, layout and image fields by id. It then attaches click listeners to the limit, favorite,
 * block, thumbnail, attachment, send and close controls, a focus listener to the message box and a
 * touch listener to the background layout, each forwarding to one fragment method, and finally
 * loads the profile parameter titles. unbind nulls every view field on the fragment and removes
 * every listener it attached, while the resource array stays set.
 */
package net.md883.cheese;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private ProfileFragment target;

  /**
   * Views that received listeners are kept here so unbind can remove them; send, close and the
   * background layout are not fragment fields, so these are their only references.
   */
  private View btnLimitRef;
  private View btnFavoriteRef;
  private View btnBlockRef;
  private View thumbnailImageRef;
  private View messageRef;
  private View btnAttachmentRef;
  private View btnSendMessageRef;
  private View btnCloseRef;
  private View layoutRef;

  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field when the id is absent from the
    // layout or the view has the wrong type, so the layout and the fragment's fields must stay in
    // step.
    target.nicknameText = Utils.findRequiredViewAsType(source, R.id.nicknameText, "field 'nicknameText'", TextView.class);
    target.sexText = Utils.findRequiredViewAsType(source, R.id.sexText, "field 'sexText'", TextView.class);
    // Dividers are bound as plain View with no cast, unlike the typed lookups around them.
    target.ageDivider = Utils.findRequiredView(source, R.id.ageDivider, "field 'ageDivider'");
    target.ageLayout = Utils.findRequiredViewAsType(source, R.id.ageLayout, "field 'ageLayout'", LinearLayout.class);
    target.ageText = Utils.findRequiredViewAsType(source, R.id.ageText, "field 'ageText'", TextView.class);
    target.addressDivider = Utils.findRequiredView(source, R.id.addressDivider, "field 'addressDivider'");
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.addressLayout, "field 'addressLayout'", LinearLayout.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.addressText, "field 'addressText'", TextView.class);
    target.heightDivider = Utils.findRequiredView(source, R.id.heightDivider, "field 'heightDivider'");
    target.heightLayout = Utils.findRequiredViewAsType(source, R.id.heightLayout, "field 'heightLayout'", LinearLayout.class);
    target.heightText = Utils.findRequiredViewAsType(source, R.id.heightText, "field 'heightText'", TextView.class);
    target.prof1Divider = Utils.findRequiredView(source, R.id.prof1Divider, "field 'prof1Divider'");
    target.prof1Layout = Utils.findRequiredViewAsType(source, R.id.prof1Layout, "field 'prof1Layout'", LinearLayout.class);
    target.prof1Text = Utils.findRequiredViewAsType(source, R.id.prof1Text, "field 'prof1Text'", TextView.class);
    target.prof2Divider = Utils.findRequiredView(source, R.id.prof2Divider, "field 'prof2Divider'");
    target.prof2Layout = Utils.findRequiredViewAsType(source, R.id.prof2Layout, "field 'prof2Layout'", LinearLayout.class);
    target.prof2Text = Utils.findRequiredViewAsType(source, R.id.prof2Text, "field 'prof2Text'", TextView.class);
    target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
    View view;
    // When a view is both a field and a click target, it is looked up once and cast into the
    // field, and that same instance receives the listener and is kept for unbind.
    view = Utils.findRequiredView(source, R.id.btnLimit, "field 'btnLimit' and method 'clickBtnLimit'");
    target.btnLimit = Utils.castView(view, R.id.btnLimit, "field 'btnLimit'", ImageView.class);
    btnLimitRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnLimit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFavorite, "field 'btnFavorite' and method 'clickBtnFavorite'");
    target.btnFavorite = Utils.castView(view, R.id.btnFavorite, "field 'btnFavorite'", ImageView.class);
    btnFavoriteRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBlock, "field 'btnBlock' and method 'clickBtnBlock'");
    target.btnBlock = Utils.castView(view, R.id.btnBlock, "field 'btnBlock'", ImageView.class);
    btnBlockRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBlock();
      }
    });
    view = Utils.findRequiredView(source, R.id.thumbnailImage, "field 'thumbnailImage' and method 'clickThumbnail'");
    target.thumbnailImage = Utils.castView(view, R.id.thumbnailImage, "field 'thumbnailImage'", ImageView.class);
    thumbnailImageRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickThumbnail();
      }
    });
    target.imageFilter = Utils.findRequiredViewAsType(source, R.id.imageFilter, "field 'imageFilter'", TextView.class);
    target.imageBadge = Utils.findRequiredViewAsType(source, R.id.imageBadge, "field 'imageBadge'", TextView.class);
    target.inputForm = Utils.findRequiredViewAsType(source, R.id.inputForm, "field 'inputForm'", LinearLayout.class);
    // The focus listener is not debounced, so focusChange runs on every gain and every loss of
    // focus, with hasFocus telling which.
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", EditText.class);
    messageRef = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAttachment, "field 'btnAttachment' and method 'clickBtnAttachment'");
    target.btnAttachment = Utils.castView(view, R.id.btnAttachment, "field 'btnAttachment'", ImageView.class);
    btnAttachmentRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnAttachment();
      }
    });
    // Send and close are only click targets; the description names the method, not a field, for
    // the error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.btnSendMessage, "method 'clickBtnSendMessage'");
    btnSendMessageRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSendMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
    btnCloseRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout, "method 'touchBackground'");
    layoutRef = view;
    // The fragment's return value goes back to Android: true consumes the touch, and false lets
    // the view's own touch handling run.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.touchBackground(event);
      }
    });

    // The resources come from the source view's context, so the titles follow that context's
    // configuration, such as its locale.
    Resources res = source.getContext().getResources();
    target.profileParamTitles = res.getStringArray(R.array.profileParamTitles);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields keeps the fragment from holding on to the old view tree after its view
    // is gone.
    target.nicknameText = null;
    target.sexText = null;
    target.ageDivider = null;
    target.ageLayout = null;
    target.ageText = null;
    target.addressDivider = null;
    target.addressLayout = null;
    target.addressText = null;
    target.heightDivider = null;
    target.heightLayout = null;
    target.heightText = null;
    target.prof1Divider = null;
    target.prof1Layout = null;
    target.prof1Text = null;
    target.prof2Divider = null;
    target.prof2Layout = null;
    target.prof2Text = null;
    target.selfIntroduction = null;
    target.btnLimit = null;
    target.btnFavorite = null;
    target.btnBlock = null;
    target.thumbnailImage = null;
    target.imageFilter = null;
    target.imageBadge = null;
    target.inputForm = null;
    target.message = null;
    target.btnAttachment = null;

    // Each listener is removed with the same setter that added it (click, focus or touch); the
    // anonymous listeners reference the fragment, so detaching them breaks the link from the views
    // back to it.
    btnLimitRef.setOnClickListener(null);
    btnLimitRef = null;
    btnFavoriteRef.setOnClickListener(null);
    btnFavoriteRef = null;
    btnBlockRef.setOnClickListener(null);
    btnBlockRef = null;
    thumbnailImageRef.setOnClickListener(null);
    thumbnailImageRef = null;
    messageRef.setOnFocusChangeListener(null);
    messageRef = null;
    btnAttachmentRef.setOnClickListener(null);
    btnAttachmentRef = null;
    btnSendMessageRef.setOnClickListener(null);
    btnSendMessageRef = null;
    btnCloseRef.setOnClickListener(null);
    btnCloseRef = null;
    layoutRef.setOnTouchListener(null);
    layoutRef = null;
  }
}
