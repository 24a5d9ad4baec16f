/*
 * Shows another user's profile, loaded from the server, and lets the viewer message, favourite,
 * limit, block or report that user and open the full-size image. onCreateView reads the user id
 * and flags from the fragment arguments and requests the profile. A SUCCESS reply goes to
 * bindProfile, which fills the rows and sets the limitApplied, favorited and blocked flags that
 * the button handlers read later. Each action makes a Retrofit call carrying the one-time key from
 * preferences and shows the activity's progress indicator. Its callback dismisses the indicator
 * and branches on field 0 of the tab-split reply: SUCCESS, FAILED with a message in field 1 and a
 * code in field 2, or anything else, which gets a generic error dialog. Paid actions first fetch a
 * cost from getActionPointForTarget and store it in sendCost, limitPoints or imagePoints for the
 * call that follows.
 */
package net.md883.cheese;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProfileFragment extends Fragment
{
    /**
     * Log tag for this fragment, also used as the prefix of the userId debug entry.
     */
    public static final String TAG = ProfileFragment.class.getSimpleName();

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView. After unbind the
     * bound view fields are null, so several callbacks check a view for null before using it.
     */
    private Unbinder unbinder;

    /**
     * Assigned in onCreateView only when the fragment has both an activity and arguments. Every
     * server request in this class goes through it.
     */
    private ApiService apiClient;
    /**
     * Application context, used only to read the one-time key from the "PREFS" preferences before
     * each request.
     */
    private Context appContext;

    /**
     * Target user id from the arguments. When it is 0 (missing), onCreateView shows an error and
     * makes no request.
     */
    private int userId;
    private int messageSendCd;
    /**
     * True when the profile's column 14 is "1", when messageSendCd is 0, or after applyLimit
     * succeeds. While it is true, clickBtnLimit returns at once.
     */
    private boolean limitApplied = false;
    /**
     * Cost returned by the lookup with code 14. It is shown in the confirm dialog, and applyLimit
     * later sends it to sendFreeUser.
     */
    private int limitPoints = 0;
    /**
     * Decides whether clickBtnFavorite adds or removes. It changes only after the server confirms
     * the change, never on the tap itself.
     */
    private boolean favorited = false;
    /**
     * Set from column 15 or after blockUser succeeds. It picks which dialog clickBtnBlock opens.
     */
    private boolean blocked = false;
    /**
     * Screen name from the arguments, defaulting to "". reportUser hands it to switchFragment
     * after a report succeeds.
     */
    private String from;

    /**
     * Thumbnail and full image URLs come from columns 11 and 10. Both stay "" when column 11 is
     * empty, and clickThumbnail then does nothing.
     */
    private String thumbnailUrl = "";
    private String fullImageUrl = "";
    /**
     * Cost to open the full image, set by loadThumbnail's reply. A value of 0 opens the image with
     * no usePoint call, and it is still 0 before that reply arrives.
     */
    private int imagePoints = 0;

    /**
     * Cost returned by the lookup with code 9 on the paid path and sent as the "points" part. On
     * the free path it stays 0.
     */
    private int sendCost = 0;
    /**
     * Blocks a second send while one is in flight. It is set before any request and cleared when a
     * reply or failure ends the attempt. A paid lookup that succeeds leaves it set for
     * sendMessage's callback to clear.
     */
    private boolean sending = false;

    /**
     * Index of the item checked in the report list. onReportChoiceSubmit treats 0 as block and 1
     * as report.
     */
    private int reportReason = 0;

    /**
     * Registered in a field initializer, so registration happens when the fragment is constructed;
     * the Activity Result API requires this before the fragment is started. The result goes to
     * onAttachmentPicked.
     */
    private final ActivityResultLauncher<String[]>
            pickAttachmentLauncher = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(), this::onAttachmentPicked);
    /**
     * Set only by onAttachmentPicked, for an image or video type. It is cleared each time the
     * attachment dialog opens and after a successful send.
     */
    private Uri attachmentUri = null;
    /**
     * 0 selects image, any other value selects video. It is kept between dialog openings, so the
     * last choice is checked again.
     */
    private int attachmentType = 0;

    @BindArray(R.array.profileParamTitles)
    String[] profileParamTitles;

    @BindView(R.id.message) EditText message;

    @BindView(R.id.btnAttachment) ImageView btnAttachment;
    @BindView(R.id.btnLimit) ImageView btnLimit;
    @BindView(R.id.btnFavorite) ImageView btnFavorite;
    @BindView(R.id.btnBlock) ImageView btnBlock;

    @BindView(R.id.inputForm) LinearLayout inputForm;

    @BindView(R.id.imageFilter) TextView imageFilter;
    @BindView(R.id.imageBadge) TextView imageBadge;
    @BindView(R.id.nicknameText) TextView nicknameText;
    @BindView(R.id.sexText) TextView sexText;
    @BindView(R.id.ageDivider) View ageDivider;
    @BindView(R.id.ageLayout) LinearLayout ageLayout;
    @BindView(R.id.ageText) TextView ageText;
    @BindView(R.id.addressDivider) View addressDivider;
    @BindView(R.id.addressLayout) LinearLayout addressLayout;
    @BindView(R.id.addressText) TextView addressText;
    @BindView(R.id.heightDivider) View heightDivider;
    @BindView(R.id.heightLayout) LinearLayout heightLayout;
    @BindView(R.id.heightText) TextView heightText;
    @BindView(R.id.prof1Divider) View prof1Divider;
    @BindView(R.id.prof1Layout) LinearLayout prof1Layout;
    @BindView(R.id.prof1Text) TextView prof1Text;
    @BindView(R.id.prof2Divider) View prof2Divider;
    @BindView(R.id.prof2Layout) LinearLayout prof2Layout;
    @BindView(R.id.prof2Text) TextView prof2Text;

    @BindView(R.id.selfIntroduction) TextView selfIntroduction;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.thumbnailImage) ImageView thumbnailImage;

    /**
     * Inflates and binds the layout, then loads the profile asynchronously when an activity and
     * arguments are present. On every early return the bound but unfilled view is still returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.logDebugTagged(TAG, "onCreateView");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.profile_fragment, container, false);

        // Binding must come before the argument checks below, which use inputForm.
        unbinder = ButterKnife.bind(this, view);

        // Without an activity or arguments, no client is created and no request is made, so the
        // profile stays empty.
        if (getActivity() != null && getArguments() != null) {
            apiClient = (((AppController) getActivity().getApplication()).createApiService());
            appContext = getActivity().getApplicationContext();

            userId = getArguments().getInt("userId", 0);
            AppLog.logDebugTagged(TAG + ".userId", String.valueOf(userId));
            if (userId == 0) {
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                return view;
            }

            // messageSendCd defaults to 1, the paid path. 0 means free sending and is passed to
            // getUserData, sendMessage and the limit logic.
            messageSendCd = getArguments().getInt("messageSendCd", 1);

            // Callers can hide the send form while still showing the profile.
            if (getArguments().getBoolean("hideInputForm", false)) {
                inputForm.setVisibility(View.GONE);
            }

            from = getArguments().getString("from", "");

            ((MainActivity) getActivity()).showProgress();
            // Sends the key, target id and send code, with null as the fourth argument. The reply
            // is a tab-separated list whose field 0 is the status.
            apiClient.getUserData(
                    CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                    userId, messageSendCd, null).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // The reply can arrive after the fragment has left its activity. Both checks
                    // stop the callback from touching dialogs or the activity in that case.
                    if (isDetached()) return;
                    if (getActivity() == null) return;

                    ((MainActivity) getActivity()).dismissProgress();
                    if (getView() == null) return; // the view went before the reply came

                    if (response.isSuccessful()) {
                        // splitTabbedList turns the body into fields, and bindProfile reads the
                        // fields by position.
                        ArrayList<String> responseArray = CheeseUtils.splitTabbedList(response.body());
                        if (responseArray.size() != 0) {
                            if (responseArray.get(0).equals("SUCCESS")) {
                                // A SUCCESS reply with only the status field falls through to the
                                // generic error below.
                                if (responseArray.size() > 1) {
                                    bindProfile(responseArray);
                                    return;
                                }
                            }
                            else if (responseArray.get(0).equals("FAILED")) {
                                // FAILED replies are read at field 2, so they are expected to have
                                // at least three fields. GERROR opens the point dialog with true,
                                // DUMMY shows the server text in field 1, and any other code falls
                                // through.
                                if (responseArray.get(2).equals("GERROR")) {
                                    ((MainActivity) getActivity()).showPointDialog(true);
                                    return;
                                }
                                else if (responseArray.get(2).equals("DUMMY")) {
                                    CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);
                                    return;
                                }
                            }
                        }
                    }
                    // Reached by an unsuccessful HTTP status, an empty list, an unknown status, or
                    // an unhandled FAILED code.
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A transport failure is logged, then handled as the generic error once the
                    // fragment is confirmed still attached.
                    AppLog.logDebugTagged("onFailure", " Throwable " + t);

                    if (isDetached()) return;
                    if (getActivity() == null) return;

                    ((MainActivity) getActivity()).dismissProgress();
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }
            });
        }

        return view;
    }

    /**
     * Losing focus on the message field hides the soft keyboard.
     */
    @OnFocusChange(R.id.message)
    public void focusChange(View v, boolean hasFocus) {
        if (!hasFocus && getActivity() != null) CheeseUtils.hideKeyboard(getActivity(), v);
    }

    /**
     * A press on the background removes focus from the message field, which makes focusChange hide
     * the keyboard. It returns false so the touch is not consumed and other handling still runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    @OnTouch(R.id.layout)
    public boolean touchBackground(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) message.clearFocus();
        return false;
    }

    /**
     * Unbinding nulls the bound views. Callbacks that arrive later return early when they find
     * btnFavorite, btnLimit, thumbnailImage or message null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * When blocked is true, confirming runs reportUser through onBlockConfirm. Otherwise a
     * single-choice report list opens, and OK passes the chosen index to onReportChoiceSubmit.
     */
    @OnClick(R.id.btnBlock)
    public void clickBtnBlock() {
        AlertDialog.Builder builder;
        if (blocked) {
            builder = new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.dialogMessage39))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> {
                        onBlockConfirm(dialog, which);
                    })
                    .setNegativeButton(getString(R.string.dialogNo), null);
        }
        else {
            // Reset to match the item shown as checked. setSingleChoiceItems reports only taps, so
            // pressing OK without a tap must still find index 0 here.
            reportReason = 0;

            builder = new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setSingleChoiceItems(R.array.reportItems, reportReason, (dialog, which) -> {
                        setReportReason(dialog, which);
                    })
                    .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> {
                        onReportChoiceSubmit(dialog, which);
                    })
                    .setNegativeButton(getString(R.string.dialogCancel), null);
        }
        builder.show();
    }

    @OnClick(R.id.btnClose)
    public void clickBtnClose() {
        // Pops the top back-stack entry, which returns to whatever screen was shown before this
        // profile.
        getParentFragmentManager().popBackStack();
    }

    /**
     * The previous attachment is dropped first, so cancelling the dialog or the picker leaves the
     * next message with no attachment.
     */
    @OnClick(R.id.btnAttachment)
    public void clickBtnAttachment() {
        attachmentUri = null;
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(R.array.selectAttachment, attachmentType, (dialog, which) -> {
                    setAttachmentType(dialog, which);
                })
                .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> {
                    launchAttachmentPicker(dialog, which);
                })
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    /**
     * Sends the typed text, with any picked attachment. In free mode it sends at once; otherwise
     * it first fetches the cost with code 9 and sends once the cost arrives.
     */
    @OnClick(R.id.btnSendMessage)
    public void clickBtnSendMessage() {
        if (getActivity() == null) return;
        // Ignores taps while an earlier send or cost lookup is still running.
        if (sending) return;
        // Only length is checked, so text made of spaces passes.
        if (message.getText().length() == 0) {
            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogMessage10, R.string.dialogOk);
            return;
        }

        // Set before the request so a fast second tap is already blocked.
        sending = true;
        ((MainActivity) getActivity()).showProgress();
        // The free path skips the cost lookup, and sendMessage sends a sendCost of 0.
        if (messageSendCd == 0) {
            sendMessage();
        }
        else {
            // Fetches the cost of a send to this user. The same helper is used with codes 14 and 6
            // for limit and image.
            apiClient.getActionPointForTarget(CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                    9, userId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (isDetached()) return;
                    if (getActivity() == null) return;

                    ((MainActivity) getActivity()).dismissProgress();

                    if (response.isSuccessful()) {
                        ArrayList<String> responseArray = CheeseUtils.splitTabbedList(response.body());
                        if (responseArray.size() != 0) {
                            if (responseArray.get(0).equals("SUCCESS") && responseArray.size() > 1) {
                                // Field 1 must be a decimal integer because parseInt reads it; for
                                // example, "SUCCESS\t30" gives sendCost 30.
                                sendCost = Integer.parseInt(responseArray.get(1));
                                sendMessage();
                                // Returns with sending still true. sendMessage's callback clears
                                // it when the upload ends.
                                return;
                            }
                            else if (responseArray.get(0).equals("FAILED") && responseArray.size() > 1) {
                                CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);
                            }
                            else {
                                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                            }
                        }
                        else {
                            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                        }
                    }
                    else {
                        CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    }
                    // Every non-success outcome of the lookup ends the attempt here, so the send
                    // button works again.
                    sending = false;
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppLog.logDebugTagged("onFailure", " Throwable " + t);

                    if (isDetached()) return;
                    if (getActivity() == null) return;

                    ((MainActivity) getActivity()).dismissProgress();
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    sending = false;
                }
            });
        }
    }

    /**
     * Fetches the limit cost with code 14, asks the user to confirm it, and on Yes calls
     * applyLimit. It does nothing once a limit is recorded.
     */
    @OnClick(R.id.btnLimit)
    public void clickBtnLimit() {
        if (getActivity() == null) return;
        if (limitApplied) return;

        ((MainActivity) getActivity()).showProgress();
        apiClient.getActionPointForTarget(CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                14, userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (isDetached()) return;
                if (getActivity() == null) return;

                ((MainActivity) getActivity()).dismissProgress();

                if (response.isSuccessful()) {
                    ArrayList<String> responseArray = CheeseUtils.splitTabbedList(response.body());
                    if (responseArray.size() != 0) {
                        if (responseArray.get(0).equals("SUCCESS")) {
                            if (responseArray.size() > 1) {
                                // Stored in a field because applyLimit runs later, from the
                                // dialog, and sends this same value.
                                limitPoints = Integer.parseInt(responseArray.get(1));
                                new AlertDialog.Builder(getActivity())
                                        .setMessage(getString(R.string.dialogMessage3, limitPoints))
                                        .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> {
                                            onConfirm(dialog, which);
                                        })
                                        .setNegativeButton(getString(R.string.dialogNo), null)
                                        .show();
                                return;
                            }
                        }
                        else if (responseArray.get(0).equals("FAILED")) {
                            if (responseArray.size() > 1) {
                                CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);
                                return;
                            }
                        }
                    }
                }
                // Reached by an unsuccessful status, an empty list, or a SUCCESS or FAILED reply
                // with only one field.
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);

                if (isDetached()) return;
                if (getActivity() == null) return;

                ((MainActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            // Declared inside the anonymous callback, so the dialog lambda above resolves to this
            // method.
            private void onConfirm(DialogInterface dialog, int which) {
                applyLimit();
            }
        });
    }

    /**
     * Switches between the two requests based on the confirmed state. There is no in-flight guard,
     * so quick repeated taps can each start a request.
     */
    @OnClick(R.id.btnFavorite)
    public void clickBtnFavorite() {
        if (favorited) {
            removeFavorite();
        }
        else {
            addFavorite();
        }
    }

    /**
     * Opens the full image in an ImageViewFragment. When imagePoints is positive, usePoint must
     * charge the image first, with code 6 and that cost.
     */
    @OnClick(R.id.thumbnailImage)
    public void clickThumbnail() {
        if (getActivity() == null) return;
        if (fullImageUrl.length() == 0) return;

        if (imagePoints > 0) {
            ((MainActivity) getActivity()).showProgress();
            apiClient.usePoint(CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                    6, imagePoints, userId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (isDetached()) return;
                    if (getActivity() == null) return;

                    ((MainActivity) getActivity()).dismissProgress();

                    if (response.isSuccessful()) {
                        ArrayList<String> responseArray = CheeseUtils.splitTabbedList(response.body());
                        if (responseArray.size() != 0) {
                            if (responseArray.get(0).equals("SUCCESS")) {
                                // add rather than replace keeps the profile underneath, and the
                                // back-stack entry lets back return to it.
                                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                                Fragment newFragment = new ImageViewFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("imageUrl", fullImageUrl);
                                newFragment.setArguments(bundle);
                                transaction.add(R.id.container, newFragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                                return;
                            }
                            else if (responseArray.get(0).equals("FAILED") && responseArray.get(2).equals("GERROR")) {
                                ((MainActivity) getActivity()).showPointDialog(false);
                                return;
                            }
                            else {
                                // Any other status, including FAILED with another code, shows the
                                // server text in field 1.
                                CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);
                                return;
                            }
                        }
                    }
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppLog.logDebugTagged("onFailure", " Throwable " + t);

                    if (isDetached()) return;
                    if (getActivity() == null) return;

                    ((MainActivity) getActivity()).dismissProgress();
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }
            });
        }
        else {
            // Free image: opens the viewer the same way as above, with no charge.
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            Fragment newFragment = new ImageViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("imageUrl", fullImageUrl);
            newFragment.setArguments(bundle);
            transaction.add(R.id.container, newFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Fills the view from the reply fields by position. Field 0 is the status, then 1 nickname, 2
     * sex code, 3 address, 4 birth date, 5 self-introduction, 6 height, 10 and 11 image URLs, and
     * 13 to 15 favourite, limit and block flags. Rows are only ever made visible here, so a row
     * shows only when its field has a value.
     */
    private void bindProfile(ArrayList<String> profileData) {
        if (getActivity() == null) return;

        // Only the thumbnail URL is tested; the full URL in field 10 is taken as given.
        // loadThumbnail then loads the image only after its cost lookup succeeds.
        if (!TextUtils.isEmpty(profileData.get(11))) {
            thumbnailUrl = profileData.get(11);
            fullImageUrl = profileData.get(10);
            loadThumbnail();
        }
        else {
            // index 2 holds the sex code, "1" being female
            if (profileData.get(2).equals(String.valueOf(1)))
                thumbnailImage.setImageResource(R.drawable.no_image_female);
            else
                thumbnailImage.setImageResource(R.drawable.no_image_male);
        }

        // Trimmed before the empty check, so a nickname of spaces leaves the text as it is in the
        // layout.
        if (!TextUtils.isEmpty(profileData.get(1).trim())) {
            nicknameText.setText(getString(R.string.textNicknameValue, profileData.get(1).trim()));
        }

        // Any sex code other than "1" is shown as male.
        sexText.setText(profileData.get(2).equals(String.valueOf(1)) ? R.string.textFemale : R.string.textMale);

        // Column 4 is passed to yearsSinceDate, and the result must be an integer string because
        // Integer.valueOf parses it. A ParseException leaves age empty, so the age row stays
        // hidden instead of showing a wrong value.
        if (!TextUtils.isEmpty(profileData.get(4))) {
            String age = "";
            try {
                age = CheeseUtils.yearsSinceDate(profileData.get(4));
            }
            catch (ParseException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(age)) {
                ageText.setText(getString(R.string.textAgeValue, Integer.valueOf(age)));
                ageDivider.setVisibility(View.VISIBLE);
                ageLayout.setVisibility(View.VISIBLE);
            }
        }

        // Address is shown exactly as received.
        if (!TextUtils.isEmpty(profileData.get(3))) {
            addressText.setText(profileData.get(3));
            addressDivider.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
        }

        // Height must be an integer string when present because Integer.valueOf parses it; for
        // example, "170" is passed as the format argument 170.
        if (!TextUtils.isEmpty(profileData.get(6))) {
            heightText.setText(getString(R.string.textHeightValue, Integer.valueOf(profileData.get(6))));
            heightDivider.setVisibility(View.VISIBLE);
            heightLayout.setVisibility(View.VISIBLE);
        }

        // Same female test as above but numeric, so a code of "01" also counts as female here.
        int[] sexParamValues = (Integer.parseInt(profileData.get(2)) == 1) ?
                ProfileOptions.femaleProfileParamIds : ProfileOptions.maleProfileParamIds;
        // Entry i of profileTypeIds2 is a column index into profileData, and entry i of
        // sexParamValues is the string-array resource for that column. The two arrays are read in
        // step. The first field fills the prof1 row and every later one fills prof2, so a third
        // entry would overwrite the second row.
        for (int i = 0; i < ProfileOptions.profileTypeIds2.length; i++) {
            if (!TextUtils.isEmpty(profileData.get(ProfileOptions.profileTypeIds2[i]))) {
                String[] sexParamTitles = getResources().getStringArray(sexParamValues[i]);
                if (i == 0) {
                    // The field holds an index into the chosen string array; for example, "2"
                    // shows entry 2 of that array.
                    prof1Text.setText(sexParamTitles[Integer.parseInt(profileData.get(ProfileOptions.profileTypeIds2[i]))]);
                    prof1Divider.setVisibility(View.VISIBLE);
                    prof1Layout.setVisibility(View.VISIBLE);
                }
                else {
                    prof2Text.setText(sexParamTitles[Integer.parseInt(profileData.get(ProfileOptions.profileTypeIds2[i]))]);
                    prof2Divider.setVisibility(View.VISIBLE);
                    prof2Layout.setVisibility(View.VISIBLE);
                }
            }
        }

        // Trimmed for both the empty check and the displayed text.
        if (!TextUtils.isEmpty(profileData.get(5).trim())) {
            selfIntroduction.setText(profileData.get(5).trim());
            selfIntroduction.setVisibility(View.VISIBLE);
        }

        // Free send mode counts as already limited, so the limit button shows on and does nothing.
        if (profileData.get(14).equals("1") || messageSendCd == 0) {
            limitApplied = true;
            btnLimit.setImageResource(R.drawable.btn_limit_on);
        }

        if (profileData.get(13).equals("1")) {
            favorited = true;
            btnFavorite.setImageResource(R.drawable.btn_favorite_on);
        }

        // Only the flag changes; btnBlock keeps its image. The flag takes effect the next time
        // clickBtnBlock runs.
        if (profileData.get(15).equals("1")) blocked = true;
    }

    // Methods for AttachmentType Dialog
    /////////////////////////////////////////////////////
    private void setAttachmentType(DialogInterface dialog, int which) {
        attachmentType = which;
    }

    /**
     * Opens the system document picker filtered by the image or video MIME list. The chosen Uri
     * comes back through pickAttachmentLauncher.
     */
    private void launchAttachmentPicker(DialogInterface dialog, int which) {
        if (attachmentType == 0) {
            pickAttachmentLauncher.launch(ProfileOptions.imageMimeTypes);
        }
        else {
            pickAttachmentLauncher.launch(ProfileOptions.videoMimeTypes);
        }
    }

    /**
     * uri is null when the picker is cancelled, and attachmentUri then stays null. Either an image
     * or a video type is accepted here, and the upload part in sendMessage is chosen by
     * attachmentType.
     */
    private void onAttachmentPicked(@Nullable Uri uri) {
        if (getContext() == null) return;

        if (uri != null) {
            ContentResolver contentResolver = getContext().getContentResolver();
            String mimeType = contentResolver.getType(uri);
            if (mimeType != null && (mimeType.startsWith("image/") || mimeType.startsWith("video/"))) {
                attachmentUri = uri;
            }
        }
    }

    /////////////////////////////////////////////////////

    private void reportUser() {
        if (getActivity() == null) return;

        ((MainActivity) getActivity()).showProgress();
        apiClient.sendWarning(
                CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (isDetached()) return;
                if (getActivity() == null) return;

                ((MainActivity) getActivity()).dismissProgress();

                if (response.isSuccessful()) {
                    ArrayList<String> responseArray = CheeseUtils.splitTabbedList(response.body());
                    if (responseArray.size() != 0) {
                        if (responseArray.get(0).equals("SUCCESS")) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(R.string.dialogMessage40)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.dialogOk, (dialog, which) -> {
                                        onConfirm(dialog, which);
                                    })
                                    .show();
                            return;
                        }
                        else if (responseArray.get(0).equals("FAILED")) {
                            // A FAILED reply shows field 1 here, so it needs at least two fields.
                            CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);

                if (isDetached()) return;
                if (getActivity() == null) return;

                ((MainActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            // Declared inside the anonymous callback, so the OK lambda resolves to this method.
            private void onConfirm(DialogInterface dialog, int which) {
                ((MainActivity) getActivity()).switchFragment(from);
            }
        });
    }

    /**
     * Adds the user to favourites. On success it sets favorited and shows the on image, so the
     * next tap removes.
     */
    private void addFavorite() {
        if (getActivity() == null) return;

        ((MainActivity) getActivity()).showProgress();
        apiClient.addFavorite(
                CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (isDetached()) return;
                if (getActivity() == null) return;
                // btnFavorite is null once the view is unbound. This check runs before
                // dismissProgress.
                if (btnFavorite == null) return;

                ((MainActivity) getActivity()).dismissProgress();

                if (response.isSuccessful()) {
                    ArrayList<String> responseArray = CheeseUtils.splitTabbedList(response.body());
                    if (responseArray.size() != 0) {
                        if (responseArray.get(0).equals("SUCCESS")) {
                            favorited = true;

                            btnFavorite.setImageResource(R.drawable.btn_favorite_on);
                            return;
                        }
                        else if (responseArray.get(0).equals("FAILED")) {
                            CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);

                if (isDetached()) return;
                if (getActivity() == null) return;

                ((MainActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    /**
     * Blocks the user. On success blocked becomes true, so clickBtnBlock next opens the report
     * confirm instead of the report list.
     */
    private void blockUser() {
        if (getActivity() == null) return;

        ((MainActivity) getActivity()).showProgress();
        apiClient.userBlock(
                CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (isDetached()) return;
                if (getActivity() == null) return;

                ((MainActivity) getActivity()).dismissProgress();

                if (response.isSuccessful()) {
                    ArrayList<String> responseArray = CheeseUtils.splitTabbedList(response.body());
                    if (responseArray.size() != 0) {
                        if (responseArray.get(0).equals("SUCCESS")) {
                            blocked = true;

                            CheeseUtils.showErrorDialog(getActivity(), 0, R.string.dialogMessage8, R.string.dialogOk);
                            return;
                        }
                        else if (responseArray.get(0).equals("FAILED")) {
                            CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);

                if (isDetached()) return;
                if (getActivity() == null) return;

                ((MainActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    /**
     * Mirror of addFavorite: on success it clears favorited and restores the off image.
     */
    private void removeFavorite() {
        if (getActivity() == null) return;

        ((MainActivity) getActivity()).showProgress();
        apiClient.removeFavorite(
                CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (isDetached()) return;
                if (getActivity() == null) return;
                if (btnFavorite == null) return;

                ((MainActivity) getActivity()).dismissProgress();

                if (response.isSuccessful()) {
                    ArrayList<String> responseArray = CheeseUtils.splitTabbedList(response.body());
                    if (responseArray.size() != 0) {
                        if (responseArray.get(0).equals("SUCCESS")) {
                            favorited = false;

                            btnFavorite.setImageResource(R.drawable.btn_favorite);
                            return;
                        }
                        else if (responseArray.get(0).equals("FAILED")) {
                            CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);

                if (isDetached()) return;
                if (getActivity() == null) return;

                ((MainActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    /**
     * Sends the limitPoints cost fetched in clickBtnLimit. On success it records the limit and
     * switches the button image, after which clickBtnLimit returns at once.
     */
    private void applyLimit() {
        if (getActivity() == null) return;

        ((MainActivity) getActivity()).showProgress();

        apiClient.sendFreeUser(
                CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                limitPoints, userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (isDetached()) return;
                if (getActivity() == null) return;
                // btnLimit is null after unbind, so the callback stops before setting the image.
                if (btnLimit == null) return;

                ((MainActivity) getActivity()).dismissProgress();

                if (response.isSuccessful()) {
                    ArrayList<String> responseArray = CheeseUtils.splitTabbedList(response.body());
                    if (responseArray.size() != 0) {
                        if (responseArray.get(0).equals("SUCCESS")) {
                            limitApplied = true;

                            btnLimit.setImageResource(R.drawable.btn_limit_on);

                            CheeseUtils.showErrorDialog(getActivity(), 0, R.string.dialogMessage44, R.string.dialogOk);
                            return;
                        }
                        else if (responseArray.get(0).equals("FAILED")) {
                            // FAILED is read at field 2. GERROR opens the point dialog, and any
                            // other code shows the server text in field 1.
                            if (responseArray.get(2).equals("GERROR")) {
                                ((MainActivity) getActivity()).showPointDialog(false);
                                return;
                            }
                            else {
                                CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);
                                return;
                            }
                        }
                    }
                }
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);

                if (isDetached()) return;
                if (getActivity() == null) return;

                ((MainActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    /**
     * The thumbnail is loaded only after a cost lookup with code 6 succeeds. The returned cost
     * becomes imagePoints, which clickThumbnail later spends through usePoint with the same code
     * 6. A failed lookup leaves the placeholder and imagePoints at 0, and only logs.
     */
    private void loadThumbnail() {
        apiClient.getActionPointForTarget(CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                6, userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (isDetached()) return;
                if (getActivity() == null) return;
                // thumbnailImage is null after unbind. No progress indicator was shown for this
                // request, so none is dismissed.
                if (thumbnailImage == null) return;

                if (response.isSuccessful()) {
                    ArrayList<String> responseArray = CheeseUtils.splitTabbedList(response.body());
                    if (responseArray.size() > 1 && responseArray.get(0).equals("SUCCESS")) {
                        // Square corners rounded by 3dp with no border.
                        RoundedTransformationBuilder transformationBuilder = new RoundedTransformationBuilder()
                                .borderWidthDp(0)
                                .cornerRadiusDp(3)
                                .oval(false);
                        Picasso picasso = Picasso.with(getActivity());
                        picasso.load(thumbnailUrl).transform(transformationBuilder.build()).into(thumbnailImage);

                        // Field 1 must be a decimal integer. A positive cost, for example 20,
                        // shows the filter overlay and a badge formatted with 20.
                        imagePoints = Integer.parseInt(responseArray.get(1));
                        if (imagePoints > 0) {
                            imageFilter.setVisibility(View.VISIBLE);
                            imageBadge.setText(getString(R.string.textPointBadgeValue, imagePoints));
                            imageBadge.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
            }
        });
    }

    /**
     * Builds a multipart request from text parts and at most one file part, then sends it. On
     * success the cached copy is deleted and the field is cleared. It relies on sending and the
     * progress indicator already being set by clickBtnSendMessage.
     */
    private void sendMessage() {
        // collect the text parts of the request
        Map<String, RequestBody> textMap = new HashMap<>();
        textMap.put("key", RequestBody.create(
                CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                MediaType.parse("text/plain")));
        textMap.put("id", RequestBody.create(String.valueOf(userId), MediaType.parse("text/plain")));
        textMap.put("cd", RequestBody.create(String.valueOf(messageSendCd), MediaType.parse("text/plain")));
        textMap.put("points", RequestBody.create(String.valueOf(sendCost), MediaType.parse("text/plain")));
        // The text is percent-encoded before upload; for example, "a b" is sent as "a%20b".
        textMap.put("content", RequestBody.create(
                Uri.encode(message.getText().toString()), MediaType.parse("text/plain")));

        // Both stay null when there is no attachment or the cache copy fails. Otherwise only the
        // one matching attachmentType is set.
        MultipartBody.Part imagePart = null;
        MultipartBody.Part videoPart = null;

        // Initialize imagePath
        String imagePath = "";
        // When a attachment is selected
        if (attachmentUri != null) {
            // Get File path from attachmentUri
            CacheFileCopier cacheFileCopier = new CacheFileCopier();
            // The content Uri is copied into the cache to get a File to upload. When the copy
            // fails, the message goes out without the attachment.
            if (cacheFileCopier.copyUriToCache(requireContext(), attachmentUri)) {
                AppLog.logDebugTagged(TAG, "copyToCacheDir: " + cacheFileCopier.filePath);
                imagePath = cacheFileCopier.filePath;
                File file = new File(imagePath);

                // 0 uploads under part name "picture", any other value under "movie", each with
                // the percent-encoded file name.
                if (attachmentType == 0) {
                    // create RequestBody instance from pictureFile
                    RequestBody requestPictureFile =
                            RequestBody.create(file, MediaType.parse("image/*"));

                    // MultipartBody.Part is used to send also the actual file name
                    imagePart =
                            MultipartBody.Part.createFormData("picture", Uri.encode(file.getName()), requestPictureFile);
                }
                else {
                    // create RequestBody instance from movieFile
                    RequestBody requestMovieFile =
                            RequestBody.create(file, MediaType.parse("video/*"));

                    // MultipartBody.Part is used to send also the actual file name
                    videoPart =
                            MultipartBody.Part.createFormData("movie", Uri.encode(file.getName()), requestMovieFile);
                }
            }
        }

        // Value for passing inside Anonymous callback class
        String finalImagePath = imagePath;
        // The fifth argument is null, and the two file parts go last.
        apiClient.sendMessage(textMap.get("key"), textMap.get("id"),
                textMap.get("cd"), textMap.get("points"), null, textMap.get("content"),
                imagePart, videoPart).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (isDetached()) return;
                if (getActivity() == null) return;
                // message is null once the view is unbound. The send has ended either way, so
                // sending is cleared and the progress dismissed first.
                sending = false;
                ((MainActivity) getActivity()).dismissProgress();
                if (message == null) return;

                if (response.isSuccessful()) {
                    ArrayList<String> responseArray = CheeseUtils.splitTabbedList(response.body());
                    if (responseArray.size() != 0) {
                        if (responseArray.get(0).equals("SUCCESS")) {
                            // deleting cache copy of file
                            if (!TextUtils.isEmpty(finalImagePath)) {
                                File file = new File(finalImagePath);
                                if (file.delete()) {
                                    AppLog.logDebugTagged(TAG, "deleteFile: " + finalImagePath);
                                }
                            }

                            // Clear Attachment Uri
                            attachmentUri = null;

                            message.getEditableText().clear();
                            // In free mode one successful message hides the form.
                            if (messageSendCd == 0) inputForm.setVisibility(View.GONE);
                            CheeseUtils.showErrorDialog(getActivity(), 0, R.string.dialogMessage11, R.string.dialogOk);
                            return;
                        }
                        else if (responseArray.get(0).equals("FAILED")) {
                            // FAILED is read at field 2. GERROR opens the point dialog, and any
                            // other code shows field 1.
                            if (responseArray.get(2).equals("GERROR")) {
                                ((MainActivity) getActivity()).showPointDialog(false);
                                return;
                            }
                            else {
                                CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);
                                return;
                            }
                        }
                    }
                }
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);

                if (isDetached()) return;
                if (getActivity() == null) return;

                // Cleared before the dialog so the user can retry after a transport failure.
                sending = false;
                ((MainActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    // Methods for Report option Dialog
    /////////////////////////////////////////////////////

    private void setReportReason(DialogInterface dialog, int which) {
        reportReason = which;
    }

    /**
     * Index 0 asks to confirm a block and runs blockUser. Index 1 asks to confirm a report and
     * runs reportUser. Any other index does nothing.
     */
    private void onReportChoiceSubmit(DialogInterface dialog, int which) {
        switch (reportReason) {
            case 0:
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.dialogMessage7))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.dialogYes), (dialog1, which1) -> {
                            onBlockUserConfirm(dialog1, which1);
                        })
                        .setNegativeButton(getString(R.string.dialogNo), null)
                        .show();
                break;
            case 1:
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.dialogMessage39))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.dialogYes), (dialog1, which1) -> {
                            onReportConfirm(dialog1, which1);
                        })
                        .setNegativeButton(getString(R.string.dialogNo), null)
                        .show();
                break;
        }
    }

    /**
     * Yes on the block confirmation starts blockUser.
     */
    private void onBlockUserConfirm(DialogInterface dialog, int which) {
        blockUser();
    }

    /**
     * Yes on the report confirmation starts reportUser.
     */
    private void onReportConfirm(DialogInterface dialog, int which) {
        reportUser();
    }

    /**
     * Reached from clickBtnBlock when blocked is true. It runs the same reportUser request as
     * onReportConfirm.
     */
    private void onBlockConfirm(DialogInterface dialog, int which) {
        reportUser();
    }

    /////////////////////////////////////////////////////
}
