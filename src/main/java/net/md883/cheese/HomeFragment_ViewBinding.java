package net.md883.cheese;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds HomeFragment's twelve view fields and the click handlers of seventeen views. unbind clears
 * both and may run only once.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Views that only carry a click handler are held here, not on the target, so unbind can detach
   * them.
   */
  private View thumbnailView;

  private View btnPointView;

  private View menuMessageListView;

  private View menuSearchView;

  private View menuHistoryView;

  private View menuPointView;

  private View menuSettingView;

  private View menuInquiryView;

  private View btnSystemMessageView;

  private View bnLimitView;

  private View bnSucceedView;

  private View menuTermsView;

  private View menuPrivacyPolicyView;

  private View menuLawView;

  private View btnFooterBackView;

  private View btnFooterHomeView;

  private View btnFooterPointView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // thumbnail is both a field and a click source. A missing id throws here at bind time.
    view = Utils.findRequiredView(source, R.id.thumbnail, "field 'thumbnail' and method 'clickButtons'");
    target.thumbnail = Utils.castView(view, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    thumbnailView = view;
    // Debouncing drops a click that arrives before the previous one is dispatched, so a double tap
    // does not open two fragments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtons(p0);
      }
    });
    target.pointText = Utils.findRequiredViewAsType(source, R.id.pointText, "field 'pointText'", TextView.class);
    target.nicknameText = Utils.findRequiredViewAsType(source, R.id.nicknameText, "field 'nicknameText'", TextView.class);
    target.profileLayout = Utils.findRequiredViewAsType(source, R.id.profileLayout, "field 'profileLayout'", LinearLayout.class);
    target.sexText = Utils.findRequiredViewAsType(source, R.id.sexText, "field 'sexText'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.addressText, "field 'addressText'", TextView.class);
    target.heightText = Utils.findRequiredViewAsType(source, R.id.heightText, "field 'heightText'", TextView.class);
    target.prof1Text = Utils.findRequiredViewAsType(source, R.id.prof1Text, "field 'prof1Text'", TextView.class);
    target.prof2Text = Utils.findRequiredViewAsType(source, R.id.prof2Text, "field 'prof2Text'", TextView.class);
    target.unreadMessageBadge = Utils.findRequiredViewAsType(source, R.id.unreadMessageBadge, "field 'unreadMessageBadge'", TextView.class);
    target.unreadSystemMessageBadge = Utils.findRequiredViewAsType(source, R.id.unreadSystemMessageBadge, "field 'unreadSystemMessageBadge'", TextView.class);
    target.webBanner = Utils.findRequiredViewAsType(source, R.id.webBanner, "field 'webBanner'", WebView.class);
    // These views have no field. clickButtons tells them apart by id, so each id here needs a case
    // there or the tap does nothing.
    view = Utils.findRequiredView(source, R.id.btnPoint, "method 'clickButtons'");
    btnPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtons(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menuMessageList, "method 'clickButtons'");
    menuMessageListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtons(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menuSearch, "method 'clickButtons'");
    menuSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtons(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menuHistory, "method 'clickButtons'");
    menuHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtons(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menuPoint, "method 'clickButtons'");
    menuPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtons(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menuSetting, "method 'clickButtons'");
    menuSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtons(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menuInquiry, "method 'clickButtons'");
    menuInquiryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtons(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSystemMessage, "method 'clickButtons'");
    btnSystemMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtons(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bnLimit, "method 'clickButtons'");
    bnLimitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtons(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bnSucceed, "method 'clickButtons'");
    bnSucceedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtons(p0);
      }
    });
    // Terms, privacy policy and law go to clickArticle, which maps each id to an articleCd.
    view = Utils.findRequiredView(source, R.id.menuTerms, "method 'clickArticle'");
    menuTermsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickArticle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menuPrivacyPolicy, "method 'clickArticle'");
    menuPrivacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickArticle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menuLaw, "method 'clickArticle'");
    menuLawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickArticle(p0);
      }
    });
    // The footer buttons pass their view to clickFooterButtons, which forwards the id to
    // MainActivity.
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
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws. The target is nulled before any field, so a repeated call fails
    // fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets late callbacks in HomeFragment see that the views are gone.
    target.thumbnail = null;
    target.pointText = null;
    target.nicknameText = null;
    target.profileLayout = null;
    target.sexText = null;
    target.addressText = null;
    target.heightText = null;
    target.prof1Text = null;
    target.prof2Text = null;
    target.unreadMessageBadge = null;
    target.unreadSystemMessageBadge = null;
    target.webBanner = null;

    // Clearing the listeners removes these views' references to listeners that hold the fragment.
    thumbnailView.setOnClickListener(null);
    thumbnailView = null;
    btnPointView.setOnClickListener(null);
    btnPointView = null;
    menuMessageListView.setOnClickListener(null);
    menuMessageListView = null;
    menuSearchView.setOnClickListener(null);
    menuSearchView = null;
    menuHistoryView.setOnClickListener(null);
    menuHistoryView = null;
    menuPointView.setOnClickListener(null);
    menuPointView = null;
    menuSettingView.setOnClickListener(null);
    menuSettingView = null;
    menuInquiryView.setOnClickListener(null);
    menuInquiryView = null;
    btnSystemMessageView.setOnClickListener(null);
    btnSystemMessageView = null;
    bnLimitView.setOnClickListener(null);
    bnLimitView = null;
    bnSucceedView.setOnClickListener(null);
    bnSucceedView = null;
    menuTermsView.setOnClickListener(null);
    menuTermsView = null;
    menuPrivacyPolicyView.setOnClickListener(null);
    menuPrivacyPolicyView = null;
    menuLawView.setOnClickListener(null);
    menuLawView = null;
    btnFooterBackView.setOnClickListener(null);
    btnFooterBackView = null;
    btnFooterHomeView.setOnClickListener(null);
    btnFooterHomeView = null;
    btnFooterPointView.setOnClickListener(null);
    btnFooterPointView = null;
  }
}
