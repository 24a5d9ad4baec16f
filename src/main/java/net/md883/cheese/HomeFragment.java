package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Home screen. It shows the logged-in user's profile, unread badges and an optional web banner,
 * and routes menu taps to other screens.
 */
public class HomeFragment extends Fragment {

  public static final String TAG = HomeFragment.class.getSimpleName();

  private AppController appController;

  private Unbinder binding;

  @BindView(R.id.thumbnail)
  ImageView thumbnail;
  @BindView(R.id.pointText)
  TextView pointText;
  @BindView(R.id.nicknameText)
  TextView nicknameText;
  @BindView(R.id.profileLayout)
  LinearLayout profileLayout;
  @BindView(R.id.sexText)
  TextView sexText;
  @BindView(R.id.addressText)
  TextView addressText;
  @BindView(R.id.heightText)
  TextView heightText;
  @BindView(R.id.prof1Text)
  TextView prof1Text;
  @BindView(R.id.prof2Text)
  TextView prof2Text;
  @BindView(R.id.unreadMessageBadge)
  TextView unreadMessageBadge;
  @BindView(R.id.unreadSystemMessageBadge)
  TextView unreadSystemMessageBadge;
  @BindView(R.id.webBanner)
  WebView webBanner;

  private Context appContext;

  private ApiService apiService;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    AppLog.logDebugTagged(TAG, "onCreateView");

    View view = inflater.inflate(R.layout.home_fragment, container, false);

    binding = ButterKnife.bind(this, view);

    // Without an activity nothing below runs, so apiService, appContext and appController stay
    // unset.
    if (getActivity() == null) return view;

    appController = (AppController) getActivity().getApplication();
    apiService = appController.createApiService();

    appContext = getActivity().getApplicationContext();

    requestProfile();

    loadBanner();

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unbinding nulls the bound views; late network callbacks must check for that before touching
    // them.
    binding.unbind();
  }

  // "クリックボタン"
  @OnClick
  public void clickButtons(View view) {
    if (getActivity() == null) return;

    // Cases that act directly, such as the point screen, leave f null and return below without a
    // transaction.
    Fragment f = null;
    Bundle args = new Bundle();
    boolean checkRegist = false;

    switch (view.getId()) {
      case R.id.thumbnail:
        f = new RegistProfileFragment();
        break;
      case R.id.btnPoint:
      case R.id.menuPoint:
        ((MainActivity) getActivity()).showPointScreen();
        break;
      case R.id.menuMessageList:
        f = new MessageListFragment();
        break;
      case R.id.menuSearch:
        f = new SearchThumbnailFragment();
        break;
      case R.id.menuHistory:
        checkRegist = true;
        f = new VisitLogFragment();
        break;
      case R.id.menuSetting:
        f = new SettingFragment();
        break;
      case R.id.menuInquiry:
        f = new InquiryFragment();
        break;
      case R.id.btnSystemMessage:
        f = new MessageListFragment();
        args.putBoolean("system", true);
        f.setArguments(args);
        break;
      case R.id.bnLimit:
        f = new DescriptionLimitFragment();
        break;
      case R.id.bnSucceed:
        f = new DescriptionSucceedFragment();
        break;
    }

    if (f == null) return;

    if (checkRegist) {
      // A REGIST_CD of 1 shows the make-profile dialog instead of opening the visit log. Other
      // menu items skip this check.
      int registCd = CheeseUtils.getPrefInt(appContext, "PREFS", "REGIST_CD");
      if (registCd == 1) {
        ((MainActivity) getActivity()).showMakeProfileDialog();
        return;
      }
    }

    FragmentTransaction ft = getParentFragmentManager().beginTransaction();
    // replace swaps this fragment out; addToBackStack lets Back bring it back.
    ft.replace(R.id.container, f);
    ft.addToBackStack(null);
    ft.commit();
  }

  @OnClick
  public void clickArticle(View view) {

    // articleCd 0, 1 or 2 is passed to TermsFragment for terms, privacy policy or law. Any other
    // id opens nothing.
    int articleCd;
    switch (view.getId()) {
      case R.id.menuTerms:
        articleCd = 0;
        break;
      case R.id.menuPrivacyPolicy:
        articleCd = 1;
        break;
      case R.id.menuLaw:
        articleCd = 2;
        break;
      default:
        return;
    }

    Bundle args = new Bundle();
    args.putInt("articleCd", articleCd);
    FragmentTransaction ft = getParentFragmentManager().beginTransaction();
    Fragment f = new TermsFragment();
    f.setArguments(args);
    // add, unlike replace in clickButtons, leaves this fragment's view under the article screen.
    ft.add(R.id.container, f);
    ft.addToBackStack(null);
    ft.commit();
  }

  // "フッタボタン"
  @OnClick
  public void clickFooterButtons(View view) {
    if (getActivity() == null) return;

    ((MainActivity) getActivity()).onFooterClick(view.getId());
  }

  // プロフィール表示
  private void bindProfile(ArrayList<String> dataArray) {
    // Fields by index: 1 nickname, 2 sex (1 = female, else male), 3 address, 6 birthday, 10
    // height, 13 thumbnail URL, 15 points. A non-numeric sex, height or points value throws
    // NumberFormatException.
    if (getActivity() == null) return;

    // サムネイル
    if (!TextUtils.isEmpty(dataArray.get(13))) {
      Picasso.with(getActivity()).load(dataArray.get(13)).into(thumbnail);
    } else {
      // Without a thumbnail URL, a sex-specific placeholder image is shown.
      thumbnail.setImageResource(
          (Integer.parseInt(dataArray.get(2)) == 1)
              ? (R.drawable.no_image_female) : (R.drawable.no_image_male));
    }

    // ポイント
    pointText.setText(getString(R.string.textPointValue, Integer.valueOf(dataArray.get(15))));

    // ニックネーム
    nicknameText.setTextColor(
        ContextCompat.getColor(getActivity(),
            (Integer.parseInt(dataArray.get(2)) == 1)
                ? (R.color.SexColorFemale) : (R.color.SexColorMale)));
    String nickname = dataArray.get(1);

    // An empty nickname stops here. The nickname, sex, address, height and profile texts stay as
    // they were, and profileLayout is not made visible.
    if (TextUtils.isEmpty(nickname)) return;

    // Example: " Hana " becomes "Hana", then the space and age strings are appended when the
    // birthday yields an age.
    nickname = nickname.trim();
    String age = "";
    String birthday = dataArray.get(6);
    if (!TextUtils.isEmpty(birthday)) {
      try {
        age = CheeseUtils.yearsSinceDate(birthday);
      } catch (ParseException e) {
        // A birthday that fails to parse leaves age empty, so the nickname is shown without it.
        e.printStackTrace();
      }
      if (!TextUtils.isEmpty(age)) nickname =
          nickname + getString(R.string.textSpace) + getString(R.string.textAgeValue, Integer.valueOf(age));
    }

    nicknameText.setText(nickname);

    if (TextUtils.isEmpty(dataArray.get(1))) return;

    // 性別
    sexText.setText((Integer.parseInt(dataArray.get(2)) == 1)
        ? R.string.textFemale : R.string.textMale);

    // 所在地
    addressText.setText(dataArray.get(3));

    // 身長
    heightText.setText(getString(R.string.textHeightValue, Integer.valueOf(dataArray.get(10))));

    // プロフィール
    int[] profileParamIds =
        (Integer.parseInt(dataArray.get(2))) == 1
            ? ProfileOptions.femaleProfileParamIds : ProfileOptions.maleProfileParamIds;
    // Each stored value is an index into the matching string array, and an out-of-range value
    // throws. Index 0 fills prof1Text; every later index overwrites prof2Text, so only the last
    // one shows.
    for (int i = 0; i < ProfileOptions.profileTypeIds1.length; i++) {
      String[] profileValues = getResources().getStringArray(profileParamIds[i]);
      if (i == 0) {
        prof1Text.setText(
            profileValues[Integer.parseInt(dataArray.get(ProfileOptions.profileTypeIds1[i]))]);
      } else {
        prof2Text.setText(
            profileValues[Integer.parseInt(dataArray.get(ProfileOptions.profileTypeIds1[i]))]);
      }
    }

    profileLayout.setVisibility(View.VISIBLE);
  }

  // プロフィール取得・表示
  private void requestProfile() {
    if (getActivity() == null) return;

    ((MainActivity) getActivity()).showProgress();
    apiService.getLoginUserData(
        CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
        1).enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // The reply can arrive after the user has left this screen. It is dropped when the
        // fragment is detached or has no activity.
        if (isDetached() || getActivity() == null) return;

        ((MainActivity) getActivity()).dismissProgress();

        if (response.isSuccessful()) {
          ArrayList<String> dataArray = CheeseUtils.splitTabbedList(response.body());
          // Only a first field of exactly "SUCCESS" binds and saves the profile. An empty list or
          // any other first field shows the generic error dialog.
          if (dataArray.size() != 0 && (!dataArray.get(0).equals("FAILED")
              || dataArray.size() <= 1) && dataArray.get(0).equals("SUCCESS")) {
            bindProfile(dataArray);
            ((MainActivity) getActivity()).saveProfile(dataArray);
          } else {
            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage,
                R.string.dialogOk);
          }
        } else {
          CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage,
              R.string.dialogOk);
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        AppLog.logDebugTagged("onFailure", " Throwable " + t);
        if (isDetached() || getActivity() == null) return;

        CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage,
            R.string.dialogOk);
      }
    });
  }

  // Webバナー 読み込み
  private void loadBanner() {
    // With no banner URL, the WebView is left untouched and never made visible here.
    if (TextUtils.isEmpty(appController.bannerUrl)) return;

    webBanner.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
      }

      // Every link followed inside the banner opens WebViewActivity with that URL; returning true
      // keeps the banner on its own page.
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        return true;
      }
    });

    WebSettings webSettings = webBanner.getSettings();
    webSettings.setJavaScriptEnabled(true);
    AppLog.logDebugTagged("mAppController.bannerUrl", appController.bannerUrl);
    webBanner.loadUrl(appController.bannerUrl);
    webBanner.setVisibility(View.VISIBLE);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Badges are refreshed on every resume, so counts update after returning from other screens.
    refreshUnreadBadges();
  }

  public void refreshUnreadBadges() {
    apiService.getSeparateUnreadCount(
        CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
          ArrayList<String> dataArray = CheeseUtils.splitTabbedList(response.body());

          // The callback may run after onDestroyView has nulled the badges, hence the null checks.
          // Fewer than four fields leaves both badges unchanged.
          if ((dataArray.size() > 3) && unreadMessageBadge != null && unreadSystemMessageBadge != null) {

            // Fields 2 and 3 are summed for the main badge. For example, "5" and "2" show 7 there
            // and 2 on the system badge. Non-numeric values throw.
            int totalCount =
                Integer.parseInt(dataArray.get(2)) + Integer.parseInt(
                    dataArray.get(3));

            // A zero or negative total hides the badge.
            if (totalCount > 0) {
              unreadMessageBadge.setText(String.valueOf(totalCount));
              unreadMessageBadge.setVisibility(View.VISIBLE);
            } else {
              unreadMessageBadge.setVisibility(View.GONE);
            }

            if (Integer.parseInt(dataArray.get(3)) > 0) {
              unreadSystemMessageBadge.setText(
                  String.valueOf(Integer.valueOf(dataArray.get(3))));
              unreadSystemMessageBadge.setVisibility(View.VISIBLE);
            } else {
              unreadSystemMessageBadge.setVisibility(View.GONE);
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
}
