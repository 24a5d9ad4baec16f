/*
 * Collects a mail address and a password and sends them with the stored ONETIME_KEY to the succeed
 * endpoint. On success it stores the returned account data and restarts the app at
 * StartupActivity. While the soft keyboard is up the footer is hidden, and the focus and
 * background-touch handlers clear field focus so the keyboard goes away. Views are bound in
 * onCreateView and cleared in onDestroyView, where the keyboard listener is removed before
 * unbinding.
 */
package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import java.util.ArrayList;

public class SucceedFragment extends Fragment
{
    public static final String TAG = SucceedFragment.class.getSimpleName();
    private Unbinder unbinder;
    /**
     * Kept so the same listener instance can be removed in onDestroyView.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private Context context;
    private ApiService api;

    @BindView(R.id.footerLayout)
    LinearLayout footerLayout;

    @BindView(R.id.mailAddress)
    EditText mailAddress;

    @BindView(R.id.password)
    EditText password;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = layoutInflater.inflate(R.layout.succeed_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        if (getActivity() == null) {
            return view;
        }

        keyboardListener = KeyboardVisibilityDetector.addKeyboardListener(getActivity(), visible -> setFooterVisible(visible));

        this.api = ((AppController) getActivity().getApplication()).createApiService();
        this.context = getActivity().getApplicationContext();
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // requireActivity throws if the fragment has no activity at this point.
        KeyboardVisibilityDetector.removeKeyboardListener(requireActivity(), keyboardListener);
        unbinder.unbind();
    }

    /**
     * visible refers to the keyboard: the footer is GONE while the keyboard shows and VISIBLE
     * otherwise. The null check covers a callback that arrives after unbind has cleared
     * footerLayout.
     */
    private void setFooterVisible(boolean visible)
    {
        if (footerLayout == null) {
            return;
        }

        footerLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @OnClick
    public void clickBtnSubmit()
    {
        if (getActivity() == null) {
            return;
        }

        // Clearing focus first fires focusChange for the focused field, which hides the keyboard
        // before the error or progress dialog appears.
        mailAddress.clearFocus();
        password.clearFocus();

        // Both fields are required; if either is empty, dialogMessage26 is shown and no request is
        // sent.
        if (mailAddress.getText().length() == 0 || password.getText().length() == 0) {
            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogMessage26, R.string.dialogOk);
            return;
        }

        ((MainActivity) getActivity()).showProgress();

        api.succeed(CheeseUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), mailAddress.getText().toString(), password.getText().toString())
                .enqueue(new Callback<String>() {

                    @Override
                    public void onResponse(Call<String> call, Response<String> response)
                    {
                        // A reply that arrives after the activity is gone is dropped here.
                        if (isDetached() || getActivity() == null) {
                            return;
                        }

                        ((MainActivity) getActivity()).dismissProgress();

                        if (response.isSuccessful()) {
                            ArrayList<String> list = CheeseUtils.splitTabbedList(response.body());

                            if (list.size() != 0) {
                                // A first field of SUCCESS carries the account fields, and FAILED
                                // with a second field carries a message to show. Any other reply
                                // gets the generic error.
                                if (list.get(0).equals("SUCCESS")) {
                                    saveRegistration(list);
                                    return;
                                }

                                if (list.get(0).equals("FAILED") && list.size() > 1) {
                                    CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, list.get(1), R.string.dialogOk);
                                    return;
                                }
                            }
                        }

                        CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable th)
                    {
                        AppLog.logDebugTagged("onFailure", " Throwable " + th);

                        if (isDetached() || getActivity() == null) {
                            return;
                        }

                        ((MainActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    }
                });
    }

    @OnClick
    public void clickFooterButtons(View view)
    {
        if (getActivity() == null) {
            return;
        }

        ((MainActivity) getActivity()).onFooterClick(view.getId());
    }

    @OnFocusChange
    public void focusChange(View view, boolean hasFocus)
    {
        // Uses non-short-circuit &, so getActivity() is evaluated even when the view has focus; the result
        // is the same.
        if (!hasFocus & getActivity() != null) {
            CheeseUtils.hideKeyboard(getActivity(), view);
        }
    }

    @OnTouch
    public boolean touchBackground(MotionEvent event)
    {
        // Only the press that starts a gesture clears focus; returning false leaves the touch
        // unconsumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mailAddress.clearFocus();
            password.clearFocus();
        }
        return false;
    }

    /**
     * Expects at least four fields after SUCCESS: index 1 is the UID, index 2 is the new
     * ONETIME_KEY that replaces the one just sent, and index 3 is a flag. Example: SUCCESS, u1,
     * k2, 1 stores REGIST_CD 2, which lets SettingFragment show the open location; any other flag
     * stores REGIST_CD 1.
     */
    private void saveRegistration(ArrayList<String> list)
    {
        CheeseUtils.putPrefString(context, "PREFS", "UID", list.get(1));
        CheeseUtils.putPrefString(context, "PREFS", "ONETIME_KEY", list.get(2));

        if (list.get(3).equals("1")) {
            CheeseUtils.putPrefInt(context, "PREFS", "REGIST_CD", 2);
        }
        else {
            CheeseUtils.putPrefInt(context, "PREFS", "REGIST_CD", 1);
        }

        // Preferences are written before this check, so the account data is kept even when no
        // dialog can be shown.
        if (getActivity() == null) {
            return;
        }

        new AlertDialog.Builder(getActivity()).setMessage(R.string.dialogMessage33).setCancelable(false)
                .setPositiveButton(R.string.dialogOk, (dialog, which) -> restartApp(dialog, which)).show();
    }

    /**
     * Starts StartupActivity with CLEAR_TOP and NEW_TASK, then finishes the current activity, so
     * the app reopens at its startup screen and reads the new preferences.
     */
    private void restartApp(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(getActivity(), StartupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
        getActivity().finish();
    }
}
