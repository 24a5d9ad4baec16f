/*
 * Runs the app's startup sequence as a chain of asynchronous server calls, each started from the
 * success branch of the previous one's callback. onCreateView gathers the device ID, the
 * URL-encoded WebView user agent and any saved UID, then starts AdvertisingIdTask, whose
 * onPostExecute calls proceedToLogin. A guest or UID login leads to the app-version check, the
 * update notice, the function check and the registration check, which ends by registering a new
 * user or by replacing this fragment. Any failed call or unexpected reply dismisses the activity's
 * progress indicator and shows the same error dialog. The fields set in onCreateView, above all
 * uid, are shared by every step, and registerUser rewrites uid.
 */
package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Hosted only by StartupActivity: every callback casts getActivity() to it for showProgress,
 * dismissProgress and showRegistUserList.
 */
public class StartupFragment2 extends Fragment {

    // Fetches the advertising ID off the main thread, then continues the startup login.
    private static class AdvertisingIdTask extends AsyncTask<Void, Void, String> {
        /**
         * Only the activity is held, weakly, so a running task does not keep a finished activity
         * alive.
         */
        private final WeakReference<StartupActivity> activityRef;

        AdvertisingIdTask(StartupActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(Void... voids) {
            AppLog.logDebug("doInBackground");
            Activity activity = activityRef.get();
            String advertisingId = "";
            try {
                // A blocking call, which is why it runs here in doInBackground rather than on the
                // main thread.
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
                boolean isLAT = adInfo.isLimitAdTrackingEnabled();
                // When limit-ad-tracking is on, the ID is never read and the empty string is
                // returned, so app.advertisingId keeps its earlier value.
                if (!isLAT) {
                    advertisingId = adInfo.getId();
                }
            } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException | com.google.android.gms.common.GooglePlayServicesRepairableException e) {
                AppLog.logDebugTagged(TAG, "GooglePlayServices not available.");
            } catch (IOException e) {
                // An I/O failure is only printed, so the task still returns the empty string and
                // login goes on.
                e.printStackTrace();
            }
            return advertisingId;
        }

        @Override
        protected void onPostExecute(String advertisingId) {
            AppLog.logDebugTagged("onPostExecute", "advertisingId: " + advertisingId);
            StartupActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The token is overwritten only with a non-empty ID. An empty result leaves whatever
            // app.advertisingId already held, and that value is sent on every later call.
            if (!TextUtils.isEmpty(advertisingId)) {
                AppController app = (AppController) activity.getApplication();
                app.advertisingId = advertisingId;
            }
            // The activity is looked up again and the login is resumed on whatever
            // StartupFragment2 now fills R.id.container; if another fragment has taken the
            // container, nothing happens.
            Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (currentFragment instanceof StartupFragment2) {
                ((StartupFragment2) currentFragment).proceedToLogin();
            }
        }
    }

    /**
     * Class simple name, used as the log tag.
     */
    public static final String TAG = StartupFragment2.class.getSimpleName();

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Built by AppController in onCreateView; every request in the chain goes through this
     * instance.
     */
    private ApiService api;
    private AppController app;
    /**
     * Application context, so preference reads and writes in late callbacks do not depend on the
     * activity.
     */
    private Context context;
    /**
     * Android ID read once in onCreateView and sent by the guest login and the UID login.
     */
    private String deviceId;
    /**
     * URL-encoded user agent. It stays empty if encoding fails, and that empty string is then sent
     * as is.
     */
    private String userAgent = "";
    /**
     * Saved UID, or an empty string when none is stored. registerUser replaces it with the UID the
     * server returns, and checkRegistration uses it to choose between registering and moving on.
     */
    private String uid;

    private void checkAppVersion() {
        if (getActivity() == null) {
            return;
        }
        // Sends the app version and package name. The reply must have exactly two fields with
        // SUCCESS first: ["SUCCESS","0"] sets app.loaded, and ["SUCCESS","5"] leaves it unchanged,
        // but both go on to checkUpdateNotice.
        api.getAndroidHome(CheeseUtils.getAppVersion(context), getActivity().getPackageName())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                        // Every callback checks this first because the response can arrive after
                        // the fragment is detached or removed, when getActivity() is null and casting it to
                        // StartupActivity would fail.
                        if (isDetached() || getActivity() == null) return;
                        if (response.isSuccessful()) {
                            String data = response.body();
                            ArrayList<String> ret = CheeseUtils.splitTabbedList(data);
                            if (ret.size() == 2) {
                                if (ret.get(0).equals("SUCCESS")) {
                                    if (ret.get(1).equals("0")) {
                                        app.loaded = true;
                                    }
                                    checkUpdateNotice();
                                    return;
                                }
                            }
                        }
                        ((StartupActivity) getActivity()).dismissProgress();
                        // Reached for an unsuccessful HTTP status, a field count other than two or
                        // a first field other than SUCCESS. The chain stops at the error dialog.
                        CheeseUtils.showErrorDialog(getActivity(),
                                R.string.dialogError,
                                R.string.dialogErrorMessage,
                                R.string.dialogOk);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugTagged("onFailure", " Throwable " + t);
                        if (isDetached() || getActivity() == null) return;
                        ((StartupActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(),
                                R.string.dialogError,
                                R.string.dialogErrorMessage,
                                R.string.dialogOk);
                    }
                });
    }

    private void checkUpdateNotice() {
        api.checkVersion()
                .enqueue(new Callback<String>() {
                    // Opens the server-given URL in whatever app handles ACTION_VIEW. The dialog
                    // arguments only match the listener signature.
                    private void openUrl(String url, DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }

                    // Opens the store page for this package through the market scheme.
                    // getActivity() is read at click time, not when the dialog is built.
                    private void openMarket(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("market://details?id=" + getActivity().getPackageName())));
                    }

                    @Override
                    public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                        if (isDetached() || getActivity() == null) return;
                        // Only an unsuccessful HTTP status is an error here. A successful reply
                        // that carries no notice lets startup go on.
                        if (response.isSuccessful()) {
                            String data = response.body();
                            ArrayList<String> ret = CheeseUtils.splitTabbedList(data);
                            // A notice needs at least two fields with SUCCESS first; field 1 is
                            // the message and the optional field 2 is a link.
                            if (ret.size() > 1) {
                                if (ret.get(0).equals("SUCCESS")) {
                                    ((StartupActivity) getActivity()).dismissProgress();
                                    final AlertDialog.Builder builder;
                                    DialogInterface.OnClickListener listener;
                                    if (ret.size() > 2 && !TextUtils.isEmpty(ret.get(2))) {
                                        final String url = ret.get(2);
                                        builder = new AlertDialog.Builder(getActivity())
                                                .setMessage(ret.get(1))
                                                .setCancelable(false);
                                        listener = (dialog, which) -> openUrl(url, dialog, which);
                                    } else {
                                        builder = new AlertDialog.Builder(getActivity())
                                                .setMessage(ret.get(1))
                                                .setCancelable(false);
                                        listener = (dialog, which) -> openMarket(dialog, which);
                                    }
                                    // The dialog cannot be cancelled and has only this button, so
                                    // the startup chain does not go on from here;
                                    // checkNotification is never called after a notice.
                                    builder.setPositiveButton(R.string.dialogYes, listener)
                                            .show();
                                    return;
                                }
                            }
                            // A successful reply with a first field other than SUCCESS, or fewer
                            // than two fields, means there is no notice, and the chain moves on.
                            checkNotification();
                            return;
                        }
                        ((StartupActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(),
                                R.string.dialogError,
                                R.string.dialogErrorMessage,
                                R.string.dialogOk);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugTagged("onFailure", " Throwable " + t);
                        if (isDetached() || getActivity() == null) return;
                        ((StartupActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(),
                                R.string.dialogError,
                                R.string.dialogErrorMessage,
                                R.string.dialogOk);
                    }
                });
    }

    private void checkNotification() {
        // Only the first field matters: any reply starting with SUCCESS moves on to
        // checkRegistration, whatever follows it.
        api.checkFunction()
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                        if (isDetached() || getActivity() == null) return;
                        if (response.isSuccessful()) {
                            String data = response.body();
                            ArrayList<String> ret = CheeseUtils.splitTabbedList(data);
                            if (ret.size() > 0) {
                                if (ret.get(0).equals("SUCCESS")) {
                                    checkRegistration();
                                    return;
                                }
                            }
                        }
                        ((StartupActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(),
                                R.string.dialogError,
                                R.string.dialogErrorMessage,
                                R.string.dialogOk);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugTagged("onFailure", " Throwable " + t);
                        if (isDetached() || getActivity() == null) return;
                        ((StartupActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(),
                                R.string.dialogError,
                                R.string.dialogErrorMessage,
                                R.string.dialogOk);
                    }
                });
    }

    /**
     * Fields: "SUCCESS" and a flag, where "1" sets app.webPayment. An empty uid marks NOTIFICATION as 1
     * and registers a new user. Otherwise the screen is replaced by RegistFragment when REGIST_CD
     * is 0, or by StartupFragment for any other code.
     */
    private void checkRegistration() {
        api.isReject()
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                        // The progress indicator is dismissed before the reply is checked, so it
                        // is gone in every outcome, including the registerUser branch that starts
                        // another request.
                        if (isDetached() || getActivity() == null) return;
                        ((StartupActivity) getActivity()).dismissProgress();
                        if (response.isSuccessful()) {
                            String data = response.body();
                            ArrayList<String> ret = CheeseUtils.splitTabbedList(data);
                            if (ret.size() == 2) {
                                if (ret.get(0).equals("SUCCESS")) {
                                    if (ret.get(1).equals("1")) {
                                        app.webPayment = true;
                                    }
                                    // uid still holds the value read in onCreateView, unless
                                    // registerUser has set it earlier in this run.
                                    if (uid.length() == 0) {
                                        CheeseUtils.putPrefInt(context, "PREFS", "NOTIFICATION", 1);
                                        registerUser();
                                    } else {
                                        Fragment fragment;
                                        int cd = CheeseUtils.getPrefInt(context, "PREFS", "REGIST_CD");
                                        if (cd == 0) {
                                            fragment = new RegistFragment();
                                        } else {
                                            fragment = new StartupFragment();
                                        }
                                        // The replacement commits on the fragment manager that
                                        // holds this fragment, into the same R.id.container slot,
                                        // so this fragment leaves the screen.
                                        FragmentTransaction transaction = getParentFragmentManager()
                                                .beginTransaction();
                                        transaction.replace(R.id.container, fragment);
                                        transaction.commit();
                                    }
                                    return;
                                }
                            }
                        }
                        CheeseUtils.showErrorDialog(getActivity(),
                                R.string.dialogError,
                                R.string.dialogErrorMessage,
                                R.string.dialogOk);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugTagged("onFailure", " Throwable " + t);
                        if (isDetached() || getActivity() == null) return;
                        ((StartupActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(),
                                R.string.dialogError,
                                R.string.dialogErrorMessage,
                                R.string.dialogOk);
                    }
                });
    }

    private void registerUser() {
        if (getActivity() == null) {
            return;
        }
        // Sends the language code, the fixed country "JP", the value 1, the OS release, the
        // package name, the Android ID, the user agent saved in USER_AGENT and the advertising ID
        // as AdvertisingIdTask left it.
        api.activateUser(CheeseUtils.getLanguageCode(),
                "JP",
                1,
                Build.VERSION.RELEASE,
                getActivity().getPackageName(),
                CheeseUtils.getAndroidId(getActivity()),
                CheeseUtils.getPrefString(context, "PREFS", "USER_AGENT"),
                app.advertisingId)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                        if (isDetached() || getActivity() == null) return;
                        if (response.isSuccessful()) {
                            String data = response.body();
                            ArrayList<String> ret = CheeseUtils.splitTabbedList(data);
                            // Two reply shapes count as success. Any other shape, an empty list or
                            // a non-SUCCESS first field falls through to the error dialog.
                            if (ret.size() != 0) {
                                // A brand-new account, e.g. ["SUCCESS","u1"]: "u1" is saved as UID
                                // and in the field, REGIST_CD becomes 0, and the device is then
                                // registered.
                                if (ret.get(0).equals("SUCCESS") && ret.size() == 2) {
                                    CheeseUtils.putPrefString(context, "PREFS", "UID", ret.get(1));
                                    uid = ret.get(1);
                                    CheeseUtils.putPrefInt(context, "PREFS", "REGIST_CD", 0);
                                    registerDevice();
                                    return;
                                } else if (ret.get(0).equals("SUCCESS") && ret.get(1).equals("PREVIOUS_ID")) {
                                    CheeseUtils.putPrefString(context, "PREFS", "UID", ret.get(2));
                                    uid = ret.get(2);
                                    if (ret.get(3).equals("1")) {
                                        CheeseUtils.putPrefInt(context, "PREFS", "REGIST_CD", 2);
                                    } else {
                                        CheeseUtils.putPrefInt(context, "PREFS", "REGIST_CD", 1);
                                    }
                                    app.askForLocation = true;
                                    // Runs the whole chain again with the non-empty uid. When it
                                    // reaches checkRegistration, REGIST_CD of 1 or 2 leads to
                                    // StartupFragment instead of RegistFragment.
                                    loginWithUid();
                                    return;
                                }
                            }
                        }
                        ((StartupActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(),
                                R.string.dialogError,
                                R.string.dialogErrorMessage,
                                R.string.dialogOk);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugTagged("onFailure", " Throwable " + t);
                        if (isDetached() || getActivity() == null) return;
                        ((StartupActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(),
                                R.string.dialogError,
                                R.string.dialogErrorMessage,
                                R.string.dialogOk);
                    }
                });
    }

    private void loginWithUid() {
        if (getActivity() == null) {
            return;
        }
        // Sends the saved UID with the deviceId and userAgent fields that onCreateView captured.
        api.inspectInit(uid,
                deviceId,
                1,
                getActivity().getPackageName(),
                userAgent,
                app.advertisingId)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                        if (isDetached() || getActivity() == null) return;
                        if (response.isSuccessful()) {
                            String data = response.body();
                            ArrayList<String> ret = CheeseUtils.splitTabbedList(data);
                            if (ret.size() == 2) {
                                if (ret.get(0).equals("SUCCESS")) {
                                    // Field 1 must be an integer string. A non-zero value, e.g.
                                    // ["SUCCESS","2"], hands that count to the activity's
                                    // registered-user list and ends the chain here, while
                                    // ["SUCCESS","0"] goes on to the version check.
                                    if (Integer.parseInt(ret.get(1)) != 0) {
                                        ((StartupActivity) getActivity()).dismissProgress();
                                        ((StartupActivity) getActivity())
                                                .showRegistUserList(Integer.parseInt(ret.get(1)));
                                        return;
                                    }
                                    checkAppVersion();
                                    return;
                                }
                            }
                        }
                        ((StartupActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(),
                                R.string.dialogError,
                                R.string.dialogErrorMessage,
                                R.string.dialogOk);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugTagged("onFailure", " Throwable " + t);
                        if (isDetached() || getActivity() == null) return;
                        ((StartupActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(),
                                R.string.dialogError,
                                R.string.dialogErrorMessage,
                                R.string.dialogOk);
                    }
                });
    }


    private void registerDevice() {
        if (getActivity() == null) {
            return;
        }
        // Unlike loginWithUid, the Android ID and the USER_AGENT preference are read again here
        // instead of using the fields.
        api.inspectInit(uid,
                CheeseUtils.getAndroidId(getActivity()),
                1,
                getActivity().getPackageName(),
                CheeseUtils.getPrefString(context, "PREFS", "USER_AGENT"),
                app.advertisingId)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                        // Progress is dismissed before the reply is checked, because every outcome
                        // below ends the chain.
                        if (isDetached() || getActivity() == null) return;
                        ((StartupActivity) getActivity()).dismissProgress();
                        if (response.isSuccessful()) {
                            String data = response.body();
                            ArrayList<String> ret = CheeseUtils.splitTabbedList(data);
                            if (ret.size() == 2) {
                                if (ret.get(0).equals("SUCCESS")) {
                                    // Same reading as in loginWithUid. A non-zero count shows the
                                    // registered-user list instead of continuing.
                                    if (Integer.parseInt(ret.get(1)) != 0) {
                                        ((StartupActivity) getActivity())
                                                .showRegistUserList(Integer.parseInt(ret.get(1)));
                                        return;
                                    }
                                    // A count of zero goes straight to RegistFragment.
                                    // registerUser has just set REGIST_CD to 0, which matches what
                                    // checkRegistration would pick.
                                    FragmentTransaction transaction = getParentFragmentManager()
                                            .beginTransaction();
                                    transaction.replace(R.id.container, new RegistFragment());
                                    transaction.commit();
                                    return;
                                }
                            }
                        }
                        CheeseUtils.showErrorDialog(getActivity(),
                                R.string.dialogError,
                                R.string.dialogErrorMessage,
                                R.string.dialogOk);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugTagged("onFailure", " Throwable " + t);
                        if (isDetached() || getActivity() == null) return;
                        ((StartupActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(),
                                R.string.dialogError,
                                R.string.dialogErrorMessage,
                                R.string.dialogOk);
                    }
                });
    }

    private void loginAsGuest() {
        if (getActivity() == null) {
            return;
        }
        // The same check as loginWithUid but without a UID, used when none is stored. Its reply is
        // read in the same way.
        api.inspectStartUp(deviceId,
                1,
                getActivity().getPackageName(),
                userAgent,
                app.advertisingId)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                        if (isDetached() || getActivity() == null) return;
                        if (response.isSuccessful()) {
                            String data = response.body();
                            ArrayList<String> ret = CheeseUtils.splitTabbedList(data);
                            if (ret.size() == 2) {
                                if (ret.get(0).equals("SUCCESS")) {
                                    // For example, ["SUCCESS","3"] shows the registered-user list
                                    // with 3, while ["SUCCESS","0"] continues to checkAppVersion.
                                    if (Integer.parseInt(ret.get(1)) != 0) {
                                        ((StartupActivity) getActivity()).dismissProgress();
                                        ((StartupActivity) getActivity())
                                                .showRegistUserList(Integer.parseInt(ret.get(1)));
                                        return;
                                    }
                                    checkAppVersion();
                                    return;
                                }
                            }
                        }
                        ((StartupActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(),
                                R.string.dialogError,
                                R.string.dialogErrorMessage,
                                R.string.dialogOk);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugTagged("onFailure", " Throwable " + t);
                        if (isDetached() || getActivity() == null) return;
                        ((StartupActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(),
                                R.string.dialogError,
                                R.string.dialogErrorMessage,
                                R.string.dialogOk);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, so bound views are not kept
        // after the view is destroyed.
        unbinder.unbind();
    }


    /**
     * Called from AdvertisingIdTask once the token is settled, so app.advertisingId is final before
     * the first request.
     */
    void proceedToLogin() {
        // TextUtils.isEmpty treats a null uid as empty too, so a fragment whose fields were never
        // set takes the guest path.
        if (TextUtils.isEmpty(uid)) {
            loginAsGuest();
        } else {
            loginWithUid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.startup_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Without an activity, none of the fields are set and no request starts, so the view is
        // returned empty of work.
        if (getActivity() == null) {
            return view;
        }
        app = ((AppController) getActivity().getApplication());
        api = app.createApiService();
        context = getActivity().getApplicationContext();
        ((StartupActivity) getActivity()).showProgress();
        String latitude = CheeseUtils.getPrefString(context, "PREFS", "LATITUDE");
        String longitude = CheeseUtils.getPrefString(context, "PREFS", "LONGITUDE");
        // Missing coordinates are stored as "0.0" so later readers of these preferences always
        // find a value; coordinates that are already saved are left untouched.
        if (latitude.length() == 0 || longitude.length() == 0) {
            CheeseUtils.putPrefString(context, "PREFS", "LATITUDE", "0.0");
            CheeseUtils.putPrefString(context, "PREFS", "LONGITUDE", "0.0");
        }
        try {
            // A throwaway WebView gives the default user agent, which is URL-encoded as UTF-8
            // before it is used as a request value.
            userAgent = URLEncoder.encode(new WebView(getActivity()).getSettings().getUserAgentString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The preference is written only when encoding produced a value, so an earlier saved user
        // agent survives a failed encode.
        if (!TextUtils.isEmpty(userAgent)) {
            CheeseUtils.putPrefString(context, "PREFS", "USER_AGENT", userAgent);
        }
        deviceId = CheeseUtils.getAndroidId(getActivity());
        // An empty UID makes proceedToLogin choose the guest login.
        uid = CheeseUtils.getPrefString(context, "PREFS", "UID");
        // Login waits for this task: its onPostExecute calls proceedToLogin, so no request is sent
        // before the advertising ID is settled.
        new StartupFragment2.AdvertisingIdTask((StartupActivity) getActivity()).execute();
        return view;
    }
}
