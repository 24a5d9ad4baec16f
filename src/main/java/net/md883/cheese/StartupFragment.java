/*
 * Runs the startup handshake. When its view is created it reads the stored UID, shows the host
 * activity's progress, and posts an initUser request carrying a time-based token, stored location,
 * language, device and app details. A tab-separated reply starting with SUCCESS has its second
 * field saved as the one-time key. It then opens MainActivity in a fresh task, forwarding any
 * message or user id from the launching intent, after first showing an optional notice from the
 * fourth field. Any other reply or a network failure hides the progress and shows an error dialog.
 */
package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

public class StartupFragment extends Fragment {

    public static final String logTag = StartupFragment.class.getSimpleName();

    private Context appContext;
    private AppController appController;
    private ApiService apiService;

    private Unbinder unbinder;
    /**
     * Read from preferences in onCreateView before requestStartup uses it for the token.
     */
    private String uid;

    private void requestStartup() {
        // NullPointerException対策で、先頭でnullチェックする
        Context context = getActivity();
        if (null == context) {
            return;
        }

        // The shift of 4 selects the date pattern inside buildOpToken. Latitude, longitude and
        // user agent are "" when they were never stored.
        Call<String> call = apiService.initUser(
                // ＜operationToken＞
                CheeseUtils.buildOpToken(uid, 4),
                // 緯度
                CheeseUtils.getPrefString(appContext, "PREFS", "LATITUDE"),
                // 経度
                CheeseUtils.getPrefString(appContext, "PREFS", "LONGITUDE"),
                // 言語コード
                CheeseUtils.getLanguageCode(),
                // UDID
                CheeseUtils.getAndroidId(context),
                // バージョン情報
                CheeseUtils.getAppVersion(appContext),
                // UA
                CheeseUtils.getPrefString(appContext, "PREFS", "USER_AGENT"),
                // パッケージ名
                context.getPackageName(),
                // =token
                appController.advertisingId,
                // OS
                Build.VERSION.RELEASE);
        Callback callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply can arrive after the fragment has left its activity; all UI work is
                // then skipped and the progress is left as it is.
                if (isDetached() || (null == getActivity())) {
                    return;
                }
                // プログレスバーを非表示にする
                StartupActivity startupActivity = (StartupActivity) getActivity();
                startupActivity.dismissProgress();

                if (response.isSuccessful()) {
                    String body = response.body();
                    ArrayList<String> responses = CheeseUtils.splitTabbedList(body);
                    // Success needs at least two fields with the first exactly "SUCCESS"; the size
                    // check guards get(1).
                    if (responses.size() != 0 && responses.get(0).equals("SUCCESS") && responses.size() > 1) {
                        // ワンタイムキーを保存する
                        CheeseUtils.putPrefString(appContext, "PREFS", "ONETIME_KEY", responses.get(1));

                        // メインに遷移
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        // NEW_TASK with CLEAR_TASK removes the startup screen from the back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // 現在のインテントからIDを引き継ぐ
                        Intent currentIntent = getActivity().getIntent();
                        // messageId and type are forwarded only as a pair, both above 0; otherwise
                        // a positive userId is forwarded. A value of 0 means absent.
                        if (currentIntent.getIntExtra("messageId", 0) > 0 && currentIntent.getIntExtra("type", 0) > 0) {
                            // メッセージIDが指定されている場合は、メッセージIDとタイプを渡す
                            intent.putExtra("messageId", currentIntent.getIntExtra("messageId", 0));
                            intent.putExtra("type", currentIntent.getIntExtra("type", 0));
                        } else if (currentIntent.getIntExtra("userId", 0) > 0) {
                            // ユーザーIDが指定されている場合は、ユーザーIDを渡す
                            intent.putExtra("userId", currentIntent.getIntExtra("userId", 0));
                        }
                        // お知らせが設定されている場合
                        if (responses.size() > 3) {
                            // The notice dialog cannot be cancelled, so MainActivity opens only
                            // after the user taps Yes.
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(responses.get(3))
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.dialogYes, (dialogInterface, i) -> openMain(intent, dialogInterface, i))
                                    .show();
                        } else {
                            openMain(intent, null, 0);
                        }
                        // Returning here skips the error dialog below. That dialog is reached by
                        // an HTTP error or by a reply without SUCCESS and a second field.
                        return;
                    }
                }

                // エラー表示
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            // Shaped like a dialog click handler so it serves both the Yes button and the direct
            // call with null and 0; those arguments are ignored.
            private void openMain(Intent intent, DialogInterface dialog, int which) {
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // ＜デバッグログを出力＞
                AppLog.logDebugTagged("onFailure", " Throwable " + t);

                if (isDetached() || (null == getActivity())) {
                    return;
                }
                // プログレスバーを非表示にする
                StartupActivity startupActivity = (StartupActivity) getActivity();
                startupActivity.dismissProgress();

                // エラー表示
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        };
        call.enqueue(callback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ＜デバッグログを出力＞
        AppLog.logDebugTagged(logTag, "onCreateView");

        View view = inflater.inflate(R.layout.startup_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        Context context = getActivity();
        // Without an activity, no services or preferences are set up and no request is sent.
        if (null == context) {
            // 想定外エラー
            return view;
        }
        // Assumes the application class is AppController, which supplies the ApiService and the
        // advertising id.
        appController = (AppController) getActivity().getApplication();
        apiService = appController.createApiService();

        appContext = context.getApplicationContext();

        // UIDがない場合は、エラーを表示
        uid = CheeseUtils.getPrefString(appContext, "PREFS", "UID");
        // getPrefString returns "" for a missing key, so this check catches an absent UID.
        if (TextUtils.isEmpty(uid)) {
            // エラー表示
            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            return view;
        }
        // プログレスバーを表示する
        StartupActivity startupActivity = (StartupActivity) getActivity();
        // Shown here and hidden in both callbacks, so every finished request dismisses it while
        // the activity exists.
        startupActivity.showProgress();

        requestStartup();

        return view;
    }
}
