/*
 * Lets the user register a mail address and password with the server and keeps them in the app's
 * preferences. Tapping save clears focus, rejects an empty field, shows progress and sends both
 * values with the stored one-time key. On SUCCESS the callback saves both values to prefs and
 * confirms. onCreateView fills the two boxes from those prefs, so a saved pair reappears on the
 * next visit. Bindings and the footer listener set in onCreateView are released in onDestroyView.
 */
package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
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

public class MailAddressFragment extends Fragment {

    public static final String TAG = MailAddressFragment.class.getSimpleName();

    private ApiService appRepository;
    private Context appContext = null;
    private Unbinder unbinder;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    @BindView(R.id.mailAddress)
    EditText mailAddress;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.footerLayout)
    LinearLayout footerLayout;

    @OnClick(R.id.btnSave)
    public void clickBtnSave() {
        if (getActivity() == null) return;

        // Clearing focus first fires focusChange with false for the focused box, which hides the
        // keyboard before any dialog appears.
        mailAddress.clearFocus();
        password.clearFocus();

        // Both fields must be non-empty; if either is blank, the error dialog is shown and no
        // request is made.
        if (mailAddress.getText().length() == 0 ||
                password.getText().length() == 0) {
            CheeseUtils.showErrorDialog(getActivity(),
                    R.string.dialogError, R.string.dialogMessage26, R.string.dialogOk);
            return;
        }

        ((MainActivity)getActivity()).showProgress();

        Call<String> call = appRepository.registMailAddress(CheeseUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                mailAddress.getText().toString(), password.getText().toString());
        // The reply comes on a later callback, so each handler re-checks the activity before
        // dismissing the progress shown above.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The network call was a success and we got a response
                if (isDetached() ||  (getActivity() == null))
                    return;

                ((MainActivity)getActivity()).dismissProgress();

                // The do/while(false) gives break a target: every break lands on the generic error
                // dialog after the loop, and each handled case returns before reaching it.
                do {
                    if (response.isSuccessful()) {
                        ArrayList<String> arrayList = CheeseUtils.splitTabbedList(response.body());

                        // 念のため空チェックをする
                        if (arrayList.size() == 0) {
                            break;
                        }

                        // The first element is the status and an optional second one is the
                        // server's message. FAILED without a message, any other status, an empty
                        // list and an unsuccessful response all fall through to the generic error
                        // dialog.
                        switch (arrayList.get(0)) {
                            // The saved pair is read from the boxes when the reply arrives;
                            // onCreateView reloads it from these same keys.
                            case "SUCCESS":
                                // 処理成功の場合は設定情報を保存して通知と終了
                                CheeseUtils.putPrefString(appContext, "PREFS", "MAIL_ADDRESS", mailAddress.getText().toString());
                                CheeseUtils.putPrefString(appContext, "PREFS", "PASSWORD", password.getText().toString());
                                CheeseUtils.showErrorDialog(getActivity(),
                                        0, R.string.dialogMessage27, R.string.dialogOk);
                                return;
                            case "FAILED":
                                // 処理失敗の場合はメッセージ表示用ダイアログを表示
                                if (arrayList.size() > 1) {
                                    CheeseUtils.showMessageDialog(getActivity(),
                                            R.string.dialogError, arrayList.get(1), R.string.dialogOk);
                                    return;
                                }
                                break;
                        }
                    }
                } while (false);

                // エラー通知ダイアログ
                CheeseUtils.showErrorDialog(getActivity(),
                        R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // エラー通知ダイアログ
                AppLog.logDebugTagged("onFailure", " Throwable " + t);

                if (isDetached() || (getActivity() == null))
                    return;

                ((MainActivity)getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(),
                        R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the layout listener stops further footer callbacks; unbind then nulls the bound
        // fields and drops the view listeners.
        KeyboardVisibilityDetector.removeKeyboardListener(requireActivity(), keyboardListener);
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mail_address_fragment, container, false);

        // Bound before the activity check so that unbinder is set for onDestroyView, even on the
        // early return.
        unbinder = ButterKnife.bind(this, view);

        if (getActivity() == null)
            return view;

        keyboardListener = KeyboardVisibilityDetector.addKeyboardListener(
                getActivity(),
                visible -> setFooterVisible(visible));

        // アプリのインスタンス
        appRepository = ((AppController) getActivity().getApplication()).createApiService();

        // アプリのコンテキスト
        appContext = getActivity().getApplicationContext();

        // メールアドレスとパスワードを設定する
        String mail_address = CheeseUtils.getPrefString(appContext, "PREFS", "MAIL_ADDRESS");
        String password_str = CheeseUtils.getPrefString(appContext, "PREFS", "PASSWORD");
        // Both boxes are filled only when both saved values are non-empty, so a half-saved pair
        // leaves them blank.
        if (mail_address.length() > 0 && password_str.length() > 0) {
            mailAddress.setText(mail_address);
            password.setText(password_str);
        }

        return view;
    }

    /**
     * The three footer buttons share this handler and are told apart by the clicked view's id.
     */
    @OnClick({R.id.btnFooterBack, R.id.btnFooterHome, R.id.btnFooterPoint})
    public void clickFooterButtons(View view) {
        if (getActivity() == null) return;
        ((MainActivity)getActivity()).onFooterClick(view.getId());
    }

    @OnFocusChange({R.id.mailAddress, R.id.password})
    public void focusChange(View v, boolean hasFocus) {
        // Runs for either box; losing focus hides the keyboard for that box.
        if (hasFocus == false) {
            if (getActivity() != null)
                CheeseUtils.hideKeyboard(getActivity(), v);
        }
    }

    @OnTouch(R.id.layout)
    public boolean touchBackground(MotionEvent motionEvent) {
        // A press on the background clears focus from both boxes, which hides the keyboard through
        // focusChange. Returning false leaves the touch for other handlers.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
            mailAddress.clearFocus();
            password.clearFocus();
        }
        return false;
    }

    private void setFooterVisible(boolean visible) {
        // Null once unbind has run, so a late callback is ignored. true sets GONE, false sets
        // VISIBLE.
        if (footerLayout == null) return;
        footerLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
