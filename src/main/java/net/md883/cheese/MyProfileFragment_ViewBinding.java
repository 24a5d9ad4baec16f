/*
 * Wires MyProfileFragment's fields to views of profile_fragment and its close button to
 * clickBtnClose, and clears them again on unbind. The constructor looks up each view as required,
 * so the layout must contain every id, including the limit, favourite, block and message form
 * views the fragment only hides. Dividers are bound as plain views, and the other fields are cast
 * to ImageView, TextView or LinearLayout as declared. After unbind the fragment's fields are null,
 * which is what its network callback checks before touching the view.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Ties the profile_fragment views that MyProfileFragment fills or hides, and its close button.
 */
public class MyProfileFragment_ViewBinding implements Unbinder {
    private MyProfileFragment target;

    private View btnCloseView;

    public MyProfileFragment_ViewBinding(final MyProfileFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType finds the view by id and checks its class. When either step
        // fails, it reports the quoted field name.
        target.thumbnailImage = Utils.findRequiredViewAsType(source, R.id.thumbnailImage, "field 'thumbnailImage'", ImageView.class);
        target.nicknameText = Utils.findRequiredViewAsType(source, R.id.nicknameText, "field 'nicknameText'", TextView.class);
        target.sexText = Utils.findRequiredViewAsType(source, R.id.sexText, "field 'sexText'", TextView.class);
        // Dividers need no type check, because the fragment only changes their visibility.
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
        // These four views are bound only so the fragment can hide them, and nothing here attaches
        // listeners to them.
        target.btnLimit = Utils.findRequiredViewAsType(source, R.id.btnLimit, "field 'btnLimit'", ImageView.class);
        target.btnFavorite = Utils.findRequiredViewAsType(source, R.id.btnFavorite, "field 'btnFavorite'", ImageView.class);
        target.btnBlock = Utils.findRequiredViewAsType(source, R.id.btnBlock, "field 'btnBlock'", ImageView.class);
        target.inputForm = Utils.findRequiredViewAsType(source, R.id.inputForm, "field 'inputForm'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
        btnCloseView = view;
        // The debouncing listener keeps a fast double tap from closing twice, which matters when
        // closing pops the back stack.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnClose();
            }
        });
    }

    @Override
    public void unbind() {
        // target is cleared before the fields, so a second unbind throws instead of running again.
        MyProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so a new bound view has to be added
        // in both places.
        target.thumbnailImage = null;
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
        target.inputForm = null;

        // Removing the click listener stops the close button from calling a fragment whose
        // bindings have been released.
        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
    }
}
