/*
 * Collects an email address and password, sends them to the server and stores the registration
 * data it returns. clickBtnSubmit rejects empty fields with a dialog, otherwise shows progress and
 * calls preLoginSucceed. A tabbed reply starting with "SUCCESS" goes to saveRegistration, "FAILED"
 * with a message shows that message, and anything else shows a generic error. saveRegistration
 * writes UID, ONETIME_KEY and REGIST_CD to the PREFS preferences, then shows a dialog whose OK
 * starts StartupActivity and finishes the current activity. The generated binding class wires the
 * handlers, and onCreateView must run first so that api and context are set.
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
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import java.util.ArrayList;

public class RegistrationSucceedFragment extends Fragment {

  public static final String TAG = RegistrationSucceedFragment.class.getSimpleName();

  private Unbinder unbinder;
  private ApiService api;

  /**
   * Application context used for the preference writes in saveRegistration; it is set only when
   * onCreateView finds an activity.
   */
  private android.content.Context context;
  
  @BindView(R.id.mailAddress)
  EditText mailAddress;

  @BindView(R.id.password)
  EditText password;

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.registration_succeed_fragment, container, false);
    // Bound before the null check so unbinder is always set for onDestroyView().
    unbinder = ButterKnife.bind(this, layout);

    if (getActivity() == null) {
      return layout;
    }

    api = ((AppController) getActivity().getApplication()).createApiService();
    context = getActivity().getApplicationContext();

    return layout;
  }

  @OnClick(R.id.buttonClose)
  public void clickClose() {
    // Removes the top entry of the parent fragment manager's back stack.
    getParentFragmentManager().popBackStack();
  }

  @OnTouch(R.id.layout)
  public boolean touchBackground(MotionEvent e) {
    if (e.getAction() == MotionEvent.ACTION_DOWN) {
      mailAddress.clearFocus();
      password.clearFocus();
    }
    return false;
  }

  @OnFocusChange({
    R.id.mailAddress,
    R.id.password
  })
  public void focusChange(View v, boolean hasFocus) {
    // The keyboard is hidden only when a field loses focus and getActivity() is non-null.
    if (!hasFocus & getActivity() != null) {
      CheeseUtils.hideKeyboard(getActivity(), v);
    }
  }

  @OnClick(R.id.btnSubmit)
  public void clickBtnSubmit() {
    if (getActivity() == null) {
      return;
    }

    // 入力欄のフォーカスを外す
    mailAddress.clearFocus();
    password.clearFocus();

    // Only the length is checked, so a field holding just spaces passes.
    if (mailAddress.getText().length() == 0 || password.getText().length() == 0) {
      CheeseUtils.showErrorDialog(
          getActivity(),
          R.string.dialogError,
          R.string.dialogMessage26,
          R.string.dialogOk);
    } else {
      ((StartupActivity) getActivity()).showProgress();
      // call API
      api.preLoginSucceed(mailAddress.getText().toString(), password.getText().toString())
              .enqueue(
              new Callback<String>() {

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                  if (isDetached() || getActivity() == null) {
                    return;
                  }
                  ((StartupActivity) getActivity()).dismissProgress();
                  if (response.isSuccessful()) {

                    ArrayList<String> responseList = CheeseUtils.splitTabbedList(response.body());
                    // For example "SUCCESS", uid, key, "1" goes to saveRegistration; "FAILED"
                    // followed by a message shows that message; "FAILED" alone falls through to
                    // the generic error.
                    if (responseList.size() != 0) {
                      if (responseList.get(0).equals("SUCCESS")) {
                        saveRegistration(responseList);
                        return;
                      }
                      if (responseList.get(0).equals("FAILED") && responseList.size() > 1) {
                        CheeseUtils.showMessageDialog(
                                getActivity(), R.string.dialogError, responseList.get(1), R.string.dialogOk);
                        return;
                      }
                    }
                  }
                  CheeseUtils.showErrorDialog(
                      getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                  AppLog.logDebugTagged("onFailure", " Throwable " + t);
                  if (isDetached() || getActivity() == null) {
                    return;
                  }
                  ((StartupActivity) getActivity()).dismissProgress();
                  CheeseUtils.showErrorDialog(
                          getActivity(),
                          R.string.dialogError,
                          R.string.dialogErrorMessage,
                          R.string.dialogOk);
                }
              });
  }
  }

  /**
   * responseList must hold at least four cells, because indices 1 to 3 are read.
   */
  private void saveRegistration(ArrayList<String> responseList) {

    // Preferences are written before the getActivity() check, so the registration is kept even when no
    // dialog can be shown. REGIST_CD becomes 2 when the fourth cell is "1", otherwise 1.
    CheeseUtils.putPrefString(context, "PREFS", "UID", responseList.get(1));
    CheeseUtils.putPrefString(context, "PREFS", "ONETIME_KEY", responseList.get(2));
    if (responseList.get(3).equals("1")) {
      CheeseUtils.putPrefInt(context, "PREFS", "REGIST_CD", 2);
    } else {
      CheeseUtils.putPrefInt(context, "PREFS", "REGIST_CD", 1);
    }

    if (getActivity() == null) {
      return;
    }
    // The dialog cannot be cancelled, so OK and goToStartup are the only way forward.
    new AlertDialog.Builder(getActivity())
        .setMessage(R.string.dialogMessage33)
        .setCancelable(false)
        .setPositiveButton(
            R.string.dialogOk,
            (dialog, which) -> {
              goToStartup(dialog, which);
            })
        .show();
  }

  private void goToStartup(DialogInterface dialog, int which) {
    // CLEAR_TOP removes the activities above an existing StartupActivity in the task; the current
    // activity is then finished explicitly.
    startActivity(new Intent(getActivity(), StartupActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    getActivity().finish();
  }
}
