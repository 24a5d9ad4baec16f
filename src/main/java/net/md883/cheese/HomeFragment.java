package net.md883.cheese;

import a5.Call;
import a5.Callback;
import a5.Response;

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

import n3.t_2;

import java.text.ParseException;
import java.util.ArrayList;

public class HomeFragment extends Fragment {

  public static final String TAG = HomeFragment.class.getSimpleName();

  private AppController appController;

  private Unbinder binding;

  @BindView
  ImageView thumbnail;
  @BindView
  TextView pointText;
  @BindView
  TextView nicknameText;
  @BindView
  LinearLayout profileLayout;
  @BindView
  TextView sexText;
  @BindView
  TextView addressText;
  @BindView
  TextView heightText;
  @BindView
  TextView prof1Text;
  @BindView
  TextView prof2Text;
  @BindView
  TextView unreadMessageBadge;
  @BindView
  TextView unreadSystemMessageBadge;
  @BindView
  WebView webBanner;

  private Context appContext;

  private ApiService apiService;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    AppLog.logDebugTagged(TAG, "onCreateView");

    View view = inflater.inflate(R.layout.home_fragment, container, false);

    binding = ButterKnife.bind(this, view);

    if (o() == null) return view;

    appController = (AppController) o().getApplication();
    apiService = appController.createApiService();

    appContext = o().getApplicationContext();

    requestProfile();

    loadBanner();

    return view;
  }

  @Override
  public void B0() {
    super.B0();
    binding.unbind();
  }

  // "クリックボタン"
  @OnClick
  public void clickButtons(View view) {
    if (o() == null) return;

    Fragment f = null;
    Bundle args = new Bundle();
    boolean checkRegist = false;

    switch (view.getId()) {
      case R.id.thumbnail:
        f = new RegistProfileFragment();
        break;
      case R.id.btnPoint:
      case R.id.menuPoint:
        ((MainActivity) o()).q0();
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
        f.F1(args);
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
      int registCd = CheeseUtils.getPrefInt(appContext, "PREFS", "REGIST_CD");
      if (registCd == 1) {
        ((MainActivity) o()).z0();
        return;
      }
    }

    FragmentTransaction ft = K().l();
    ft.n(R.id.container, f);
    ft.g(null);
    ft.h();
  }

  @OnClick
  public void clickArticle(View view) {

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
    FragmentTransaction ft = K().l();
    Fragment f = new TermsFragment();
    f.F1(args);
    ft.b(R.id.container, f);
    ft.g(null);
    ft.h();
  }

  // "フッタボタン"
  @OnClick
  public void clickFooterButtons(View view) {
    if (o() == null) return;

    ((MainActivity) o()).e0(view.getId());
  }

  // プロフィール表示
  private void bindProfile(ArrayList<String> dataArray) {
    if (o() == null) return;

    // サムネイル
    if (!TextUtils.isEmpty(dataArray.get(13))) {
      t_2.p(o()).k(dataArray.get(13)).d(thumbnail);
    } else {
      thumbnail.setImageResource(
          (Integer.parseInt(dataArray.get(2)) == 1)
              ? (R.drawable.no_image_female) : (R.drawable.no_image_male));
    }

    // ポイント
    pointText.setText(getString(R.string.textPointValue, Integer.valueOf(dataArray.get(15))));

    // ニックネーム
    nicknameText.setTextColor(
        ContextCompat.c(o(),
            (Integer.parseInt(dataArray.get(2)) == 1)
                ? (R.color.SexColorFemale) : (R.color.SexColorMale)));
    String srcStr = dataArray.get(1);

    if (TextUtils.isEmpty(srcStr)) return;

    srcStr = srcStr.trim();
    String age = "";
    String birthday = dataArray.get(6);
    if (!TextUtils.isEmpty(birthday)) {
      try {
        age = CheeseUtils.daysSinceDate(birthday);
      } catch (ParseException e) {
        e.printStackTrace();
      }
      if (!TextUtils.isEmpty(age)) srcStr =
          srcStr + W(R.string.textSpace) + getString(R.string.textAgeValue, Integer.valueOf(age));
    }

    nicknameText.setText(srcStr);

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
    if (o() == null) return;

    ((MainActivity) o()).y0();
    apiService.getLoginUserData(
        CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
        1).enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        if (f0() || o() == null) return;

        ((MainActivity) o()).h0();

        if (response.isSuccessful()) {
          ArrayList<String> dataArray = CheeseUtils.splitTabbedList(response.body());
          if (dataArray.size() != 0 && (!dataArray.get(0).equals("FAILED")
              || dataArray.size() <= 1) && dataArray.get(0).equals("SUCCESS")) {
            bindProfile(dataArray);
            ((MainActivity) o()).v0(dataArray);
          } else {
            CheeseUtils.showErrorDialog(o(), R.string.dialogError, R.string.dialogErrorMessage,
                R.string.dialogOk);
          }
        } else {
          CheeseUtils.showErrorDialog(o(), R.string.dialogError, R.string.dialogErrorMessage,
              R.string.dialogOk);
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        AppLog.logDebugTagged("onFailure", " Throwable " + t);
        if (f0() || o() == null) return;

        CheeseUtils.showErrorDialog(o(), R.string.dialogError, R.string.dialogErrorMessage,
            R.string.dialogOk);
      }
    });
  }

  // Webバナー 読み込み
  private void loadBanner() {
    if (TextUtils.isEmpty(appController.lastError)) return;

    webBanner.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent = new Intent(o(), WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        return true;
      }
    });

    WebSettings webSettings = webBanner.getSettings();
    webSettings.setJavaScriptEnabled(true);
    AppLog.logDebugTagged("mAppController.bannerUrl", appController.lastError);
    webBanner.loadUrl(appController.lastError);
    webBanner.setVisibility(View.VISIBLE);
  }

  @Override
  public void P0() {
    super.P0();
    refreshUnreadBadges();
  }

  public void refreshUnreadBadges() {
    apiService.getSeparateUnreadCount(
        CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
          ArrayList<String> dataArray = CheeseUtils.splitTabbedList(response.body());

          if ((dataArray.size() > 1) && unreadMessageBadge != null && unreadSystemMessageBadge != null) {

            int totalCount =
                Integer.parseInt(dataArray.get(2)) + Integer.parseInt(
                    dataArray.get(3));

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
