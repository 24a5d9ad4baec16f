/*
 * Shows a help article fetched from the server in a text view whose links can be tapped.
 * onCreateView binds the views, sets the title, shows MainActivity's progress spinner and sends
 * the one-time key from the PREFS preferences. The reply is split into cells, and it is rendered
 * as HTML through showArticle only when cell 0 is SUCCESS and a cell 1 exists. Any other reply, or
 * a network failure, ends in the shared error dialog. The close button pops the fragment off the
 * parent back stack.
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

/**
 * The help page of the settings menu, loaded from articles/getHelpContents and shown on the
 * terms layout.
 */
public class ArticleFragment extends Fragment {
    public static final String TAG = ArticleFragment.class.getSimpleName();

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    TextView content;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.terms_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        if (getActivity() == null) return view;

        AppController appController = (AppController) getActivity().getApplication();
        ApiService apiService = appController.createApiService();

        title.setText(R.string.titleHelp);
        // Links in the article can be tapped
        content.setMovementMethod(LinkMovementMethod.getInstance());

        ((MainActivity) getActivity()).showProgress();
        // AppController builds Retrofit with a main-looper callback executor, so both callbacks
        // below run on the UI thread and may touch views directly.
        apiService.getHelpContents(
                CheeseUtils.getPrefString(getActivity().getApplicationContext(), "PREFS", "ONETIME_KEY"))
                .enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Checked before any UI work, because the fragment may have been detached or lost
                // its activity while the request was in flight.
                if (isDetached() || getActivity() == null) return;

                ((MainActivity) getActivity()).dismissProgress();
                // The view is gone when the reply comes after the user left
                if (content == null) return;

                if (response.isSuccessful()) {
                    ArrayList<String> result = CheeseUtils.splitTabbedList(response.body());
                    // size() > 1 makes sure index 1 exists, so a reply holding only SUCCESS with
                    // no article falls through to the error dialog.
                    if (result.size() > 1 && result.get(0).equals("SUCCESS")) {
                        showArticle(result.get(1));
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
        // Releases the bound views, so a callback that arrives later finds content null and stops.
        unbinder.unbind();
    }

    @OnClick(R.id.btnClose)
    public void clickBtnClose() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Renders the article as HTML. API 24 and later use the overload that takes a mode flag, and
     * older systems only have the one-argument form. For example "a\nb" becomes "a<br>b" and shows
     * as two lines.
     */
    private void showArticle(String html) {
        // Line breaks become <br>, as HTML parsing would fold them into spaces
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            content.setText(Html.fromHtml(html.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY));
        } else {
            content.setText(Html.fromHtml(html.replace("\n", "<br>")));
        }
    }
}
