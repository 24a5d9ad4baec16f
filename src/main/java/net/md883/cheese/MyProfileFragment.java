/*
 * Shows the signed-in member's own profile on the layout used for other members' profiles.
 * onCreateView hides the controls that only make sense for another member, then requests the
 * member's data with the one-time key from PREFS. A reply with SUCCESS in cell 0 and at least 14
 * cells goes to bindProfile, and anything else goes to the error dialog. bindProfile picks images
 * and option labels by sex and reveals each optional row only when its cell has a value. The close
 * button either pops the back stack or, when the stack is empty, hands over to MainActivity's home
 * footer action.
 */
package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * The member's own profile as other members see it, read-only, on ProfileFragment's layout.
 * The buttons that only act on another member (favourite, block/report, limit, message form)
 * are hidden.
 */
public class MyProfileFragment extends Fragment {
    public static final String TAG = MyProfileFragment.class.getSimpleName();

    private Unbinder unbinder;

    @BindView(R.id.thumbnailImage) ImageView thumbnailImage;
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
    @BindView(R.id.btnLimit) ImageView btnLimit;
    @BindView(R.id.btnFavorite) ImageView btnFavorite;
    @BindView(R.id.btnBlock) ImageView btnBlock;
    @BindView(R.id.inputForm) LinearLayout inputForm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.logDebugTagged(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.profile_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // These are hidden before the activity check, so the controls stay hidden even when the
        // fragment has no activity and loads nothing.
        btnLimit.setVisibility(View.GONE);
        btnFavorite.setVisibility(View.GONE);
        btnBlock.setVisibility(View.GONE);
        inputForm.setVisibility(View.GONE);

        if (getActivity() == null) return view;

        AppController appController = (AppController) getActivity().getApplication();
        ApiService apiService = appController.createApiService();

        ((MainActivity) getActivity()).showProgress();
        // This is the same users/getLoginUserData call the point screen makes. The reply is one
        // row of cells, read by index.
        apiService.getLoginUserData(
                CheeseUtils.getPrefString(getActivity().getApplicationContext(), "PREFS", "ONETIME_KEY"),
                1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (isDetached() || getActivity() == null) return;

                ((MainActivity) getActivity()).dismissProgress();
                // The view is gone when the reply comes after the user left
                if (nicknameText == null) return;

                if (response.isSuccessful()) {
                    ArrayList<String> result = CheeseUtils.splitTabbedList(response.body());
                    // Cell 13 is the highest index bindProfile reads directly, so size() > 13
                    // covers all of those reads. A shorter reply shows the error dialog.
                    if (result.size() > 13 && result.get(0).equals("SUCCESS")) {
                        bindProfile(result);
                        return;
                    }
                }
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                if (isDetached() || getActivity() == null) return;

                ((MainActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the views, which is what the nicknameText check in the callback relies
        // on.
        unbinder.unbind();
    }

    @OnClick(R.id.btnClose)
    public void clickBtnClose() {
        if (getActivity() == null) return;

        // After sign-up this is the first screen, with nothing to go back to: close to home
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else {
            ((MainActivity) getActivity()).onFooterClick(R.id.btnFooterHome);
        }
    }

    /**
     * Fills the view from the users/getLoginUserData row: 1 nickname, 2 sex (1 female),
     * 3 area, 6 birthday, 9 self-introduction, 10 height, 11/12 param indexes, 13 thumbnail url.
     */
    private void bindProfile(ArrayList<String> data) {
        // Only the value 1 means female; any other number selects the male image, label and option
        // arrays. A non-numeric cell 2 makes parseInt throw.
        boolean female = Integer.parseInt(data.get(2)) == 1;

        // With a thumbnail URL, Picasso loads the image with 3dp rounded corners, no border and no
        // oval crop. Without a URL, a placeholder matching the member's sex is shown.
        if (!TextUtils.isEmpty(data.get(13))) {
            RoundedTransformationBuilder transformationBuilder = new RoundedTransformationBuilder()
                    .borderWidthDp(0)
                    .cornerRadiusDp(3)
                    .oval(false);
            Picasso.with(getActivity()).load(data.get(13)).transform(transformationBuilder.build()).into(thumbnailImage);
        } else {
            thumbnailImage.setImageResource(female ? R.drawable.no_image_female : R.drawable.no_image_male);
        }

        // The nickname is trimmed first, so a name made only of spaces leaves nicknameText as the
        // layout has it.
        if (!TextUtils.isEmpty(data.get(1).trim())) {
            nicknameText.setText(getString(R.string.textNicknameValue, data.get(1).trim()));
        }

        sexText.setText(female ? R.string.textFemale : R.string.textMale);

        // CheeseUtils.yearsSinceDate turns the birthday cell into years. If parsing fails, age
        // stays empty and the age row is not revealed.
        if (!TextUtils.isEmpty(data.get(6))) {
            String age = "";
            try {
                age = CheeseUtils.yearsSinceDate(data.get(6));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(age)) {
                ageText.setText(getString(R.string.textAgeValue, Integer.valueOf(age)));
                ageDivider.setVisibility(View.VISIBLE);
                ageLayout.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(data.get(3))) {
            addressText.setText(data.get(3));
            addressDivider.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
        }

        // Height is shown only when it is greater than zero. For example, "0" keeps the row as the
        // layout has it, while "170" shows 170 through textHeightValue.
        if (!TextUtils.isEmpty(data.get(10)) && Integer.parseInt(data.get(10)) > 0) {
            heightText.setText(getString(R.string.textHeightValue, Integer.valueOf(data.get(10))));
            heightDivider.setVisibility(View.VISIBLE);
            heightLayout.setVisibility(View.VISIBLE);
        }

        // Each entry of profileTypeIds1 is a cell index. That cell's value is itself an index into
        // the string array chosen by sex at the same position, so a cell holding "2" shows the
        // third label. Entry 0 fills the first row and every later entry fills the second, so when
        // there are more than two entries the last non-empty one wins.
        int[] profileParamIds = female ? ProfileOptions.femaleProfileParamIds : ProfileOptions.maleProfileParamIds;
        for (int i = 0; i < ProfileOptions.profileTypeIds1.length; i++) {
            String value = data.get(ProfileOptions.profileTypeIds1[i]);
            if (TextUtils.isEmpty(value)) continue;
            String[] profileValues = getResources().getStringArray(profileParamIds[i]);
            if (i == 0) {
                prof1Text.setText(profileValues[Integer.parseInt(value)]);
                prof1Divider.setVisibility(View.VISIBLE);
                prof1Layout.setVisibility(View.VISIBLE);
            } else {
                prof2Text.setText(profileValues[Integer.parseInt(value)]);
                prof2Divider.setVisibility(View.VISIBLE);
                prof2Layout.setVisibility(View.VISIBLE);
            }
        }

        // Trimmed like the nickname, so a blank introduction leaves the view as the layout has it.
        if (!TextUtils.isEmpty(data.get(9).trim())) {
            selfIntroduction.setText(data.get(9).trim());
            selfIntroduction.setVisibility(View.VISIBLE);
        }
    }
}
