/*
 * Shows one article screen whose title and body are chosen by the "articleCd" argument, fetching
 * the body with an unauthenticated getUnAuthArticle request in Japanese and rendering it as HTML
 * with tappable links. The fragment owns a modal loading dialog: showLoadingDialog creates it
 * before the request, and both callbacks and onDestroyView dismiss it. The close button pops this
 * fragment off the parent fragment manager's back stack.
 */
package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Locale;

public class TermsFragment extends Fragment {
    public static final String TAG = TermsFragment.class.getSimpleName();

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    TextView content;

    private Unbinder unbinder;
    /**
     * Null when no dialog exists; showLoadingDialog checks it so repeated calls never stack a
     * second dialog.
     */
    private CustomProgressDialog loadingDialog = null;

    private void dismissLoadingDialog() {
        // The field is cleared only when the dialog was still showing, so calling this twice, or
        // with no dialog, does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showLoadingDialog() {
		if (loadingDialog != null) return;

		loadingDialog = new CustomProgressDialog(getActivity());
		loadingDialog.setCanceledOnTouchOutside(false);
		// Neither outside touches nor the back key can close the dialog, so it stays until a
		// callback or onDestroyView dismisses it.
		loadingDialog.setCancelable(false);
		loadingDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed before unbinding so the dialog does not outlive the view it covers.
        dismissLoadingDialog();
        unbinder.unbind();
    }

    @OnClick(R.id.btnClose)
    public void clickBtnClose() {
        getParentFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.terms_fragment, container, false);
        unbinder = ButterKnife.bind(this, v);
        if (getActivity() == null || getArguments() == null) {
            return v;
        }

        ApiService apiClient = ((AppController) getActivity().getApplication()).createApiService();

        // A missing argument gives 0, the first case; a code outside 0 to 2 leaves the title from
        // the layout but is still sent in the request below.
        int articleCd = getArguments().getInt("articleCd", 0);
        switch (articleCd) {
            case 0:
                title.setText(R.string.titleTerms);
                break;
            case 1:
                title.setText(R.string.titlePrivacyPolicy);
                break;
			case 2:
				title.setText(R.string.titleLaw);
				break;
        }

        //本文中のリンクをタップ可能にする
        content.setMovementMethod(LinkMovementMethod.getInstance());

        //プログレス表示
        showLoadingDialog();

        // Locale.JAPANESE.getLanguage() is "ja", so the article language is fixed whatever the
        // device locale.
        Call<String> call = apiClient.getUnAuthArticle(Locale.JAPANESE.getLanguage(), articleCd);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed before the view check so the dialog goes away even when the view is
                // already gone.
                dismissLoadingDialog();
                // getView() is null once the view is destroyed, and the bound TextViews are then
                // cleared, so nothing is shown.
                if (getView() == null) return;
                if (!response.isSuccessful()) {
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    return;
                }

                ArrayList<String> reArrayStr = CheeseUtils.splitTabbedList(response.body());
                // The reply must split into exactly two items with "SUCCESS" first; a one-item
                // "SUCCESS" reply or a three-item reply both show the error dialog.
                if (reArrayStr.size() == 0 || !reArrayStr.get(0).equals("SUCCESS") || reArrayStr.size() != 2) {
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    return;
                }

                // Newlines become <br> because HTML parsing folds plain line breaks into spaces;
                // API 24 and later take the flags form of fromHtml, older versions the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    content.setText(Html.fromHtml(reArrayStr.get(1).replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    content.setText(Html.fromHtml(reArrayStr.get(1).replace("\n", "<br>")));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                dismissLoadingDialog();
                if (getView() == null) return;
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });

        return v;
    }
}
