/*
 * Sends the final deregistration request for a reason chosen earlier, which arrives as the int
 * argument reasonId. onCreateView binds the layout, then stores the API service, the application
 * context and reasonId, and clickBtnSecession later uses all three to send the stored one-time key
 * with reasonId. On SUCCESS the reply stores 1 under REGIST_CD and shows a dialog whose OK closes
 * the activity. FAILED with a message shows that message. An empty reply, another reply, an HTTP
 * error or a network failure shows the generic error dialog. While the fragment is attached, both
 * callbacks dismiss the progress indicator shown before the call.
 */
package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;

public class SecessionFragment extends Fragment {

    /**
     * Application context, used for preference reads and writes. It stays null if onCreateView
     * returns before the assignment.
     */
    private Context appContext;
    private ApiService apiService;
    private Unbinder unbinder;

    /**
     * Filled from the arguments. A value of 0 means the id was absent, because 0 is the default
     * passed to getInt.
     */
    private int reasonId;

    public static final String TAG = SecessionFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.secession_fragment, container, false);
        // Binding comes before the early returns, so unbinder is set on every path that
        // onDestroyView later unbinds.
        unbinder = ButterKnife.bind(this, view);

        if (getActivity() == null) {return view;}
        if (getArguments() == null) {return view;}

        AppController app = (AppController) getActivity().getApplication();
        apiService = app.createApiService();
        appContext = getActivity().getApplicationContext();

        // Get arguments (reason id)
        Bundle bundle = getArguments();
        reasonId = bundle.getInt("reasonId", 0);
        // A zero id only shows the error dialog; the view is still returned and the button stays
        // bound.
        if (reasonId == 0){
            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            return view;
        }

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unbinding after super removes the listeners and view references that bind created.
        unbinder.unbind();
    }

    /////////////////////////////////////////////////////////////////////////
    // Buttons
    /////////////////////////////////////////////////////////////////////////

    /* Secession */
    @OnClick
    public void clickBtnSecession() {
        if (getActivity() == null) {return;}
        // progress dialog
        ((MainActivity) getActivity()).showProgress();

        // API communication
        String onetimeKey = CheeseUtils.getPrefString(
                appContext,
                "PREFS",
                "ONETIME_KEY");
        // The key comes from preferences at click time, and reasonId from onCreateView.
        Call<String> call = apiService.executeSecession(onetimeKey, reasonId);
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A response can arrive after the fragment is gone, so it is ignored once isDetached() is
                // true or no activity is attached.
                if (SecessionFragment.this.isDetached()) { return; }
                if (SecessionFragment.this.getActivity() == null) { return; }
                ((MainActivity) SecessionFragment.this.getActivity()).dismissProgress();
                if (response.isSuccessful()) {
                    // splitTabbedList turns the body into a list; element 0 is read as a status
                    // word and element 1, when present, as a message.
                    ArrayList<String> apiResult = CheeseUtils.splitTabbedList(response.body());
                    if (apiResult.size() == 0){
                        CheeseUtils.showErrorDialog(SecessionFragment.this.getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                        return;
                    }
                    // Example: FAILED followed by a message shows that message. FAILED alone has
                    // size 1, skips this branch and falls to the generic error at the end.
                    if ((apiResult.get(0).equals("FAILED")) && apiResult.size() > 1){
                        CheeseUtils.showMessageDialog(SecessionFragment.this.getActivity(), R.string.dialogError, apiResult.get(1), R.string.dialogOk);
                        return;
                    }
                    if (apiResult.get(0).equals("SUCCESS")){
                        // Stored before the dialog is built, so the value is saved even if OK is
                        // never tapped.
                        CheeseUtils.putPrefInt(
                                SecessionFragment.this.appContext,
                                "PREFS",
                                "REGIST_CD", 1);

                        AlertDialog.Builder builder = new AlertDialog.Builder(SecessionFragment.this.getActivity());
                        // Because the dialog cannot be cancelled, tapping OK is the only way to
                        // close it, and OK always runs onDialogOk.
                        builder.setMessage(R.string.dialogMessage32)
                                .setCancelable(false)
                                .setPositiveButton(R.string.dialogOk, (dialog, which) -> onDialogOk(dialog, which));
                        builder.show();
                        return;
                    }
                }
                // unexpected response or HTTP status error
                CheeseUtils.showErrorDialog(SecessionFragment.this.getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            /** Secession processing finished */
            private void onDialogOk(DialogInterface dialog, int which) {
                // Finishes the whole hosting activity, not only this fragment.
                SecessionFragment.this.getActivity().finish();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The log line comes before the detached checks, so a failure is logged even after
                // the fragment has gone.
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                if (SecessionFragment.this.isDetached()) { return; }
                if (SecessionFragment.this.getActivity() == null) { return; }
                // error dialog
                ((MainActivity) SecessionFragment.this.getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(SecessionFragment.this.getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);

            }
        });
    }

    /* Footer */
    @OnClick
    public void clickFooterButtons(View v) {
        // Footer navigation is handed to MainActivity by the id of the tapped button.
        if (getActivity() == null) {return;}
        ((MainActivity) getActivity()).onFooterClick(v.getId());
    }
}
