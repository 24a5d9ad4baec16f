/*
 * Runs the sign-up screen: it collects nickname, age, gender, terms agreement and an address, then
 * registers the user with the server. The address comes from one of two paths that write the same
 * fields (address, countryCode, latitude, longitude). One is device location, then a map screen,
 * then the geocoder, then a server check. The other is manual prefecture and city dialogs backed
 * by a server city list. A successful sign-up writes preferences, tracks two events, then asks the
 * server how many registrations exist to choose the next screen. onCreateView must run before any
 * handler, since it sets context, apiService and uid.
 */
package net.md883.cheese;

import retrofit2.Callback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RegistFragment extends Fragment {

    public static final String TAG = RegistFragment.class.getSimpleName();
    private Context context;
    private AppController appController;
    private ApiService apiService;
    private Unbinder unbinder;
    /**
     * Indexes into this array are shared with prefectureIndex; index 47 is taken as the whole
     * address without a city lookup, and any other index is sent to the server as index + 1.
     */
    @BindArray(R.array.prefectures)
    String[] prefectures;
    /**
     * Filled by loadCities from the first cell of each returned row; cityIndex points into it.
     */
    private String[] cities;
    @BindView(R.id.btnMale)
    ImageView btnMale;
    @BindView(R.id.btnFemale)
    ImageView btnFemale;
    @BindView(R.id.addressText)
    TextView addressText;
    @BindView(R.id.nicknameText)
    TextView nicknameText;
    @BindView(R.id.ageText)
    TextView ageText;
    @BindView(R.id.checkboxImage)
    ImageView checkboxImage;
    /**
     * Stays null until requestLastLocation finds a granted permission, which is why onStop checks
     * it before removing updates.
     */
    private FusedLocationProviderClient fusedLocationClient = null;
    /**
     * Registered in the constructor because the activity-result API requires registration before
     * the fragment is started; the grant result is handled by the lambda given there.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher;
    private String uid;
    /**
     * Sent as-is to registAll and also drives SEARCH_SEX in saveRegistrationPrefs (0 gives 2, 1
     * gives 1).
     */
    private int gender = 0; // 0:男, 1:女
    /**
     * Empty until an address is chosen; the map result sets real coordinates, while
     * showPrefectureDialog sets "0.0" for both.
     */
    private String latitude = "";
    private String longitude = "";
    private String countryCode = "";
    /**
     * clickBtnSignUp rejects an empty value, so one of the two address paths must have completed
     * before submission.
     */
    private String address = ""; // country, prefecture, city
    /**
     * Preselected in the prefecture dialog; since it is kept between openings, a reopened dialog
     * shows the last choice.
     */
    private int prefectureIndex = 12;
    private int cityIndex = 0;
    /**
     * Blocks a second submission while one is in flight; it is cleared on validation failure or in
     * either registAll callback.
     */
    private boolean submitting = false;
    private boolean termsAgreed = false;

    /**
     * Used only when no last known location exists; it handles the first update it gets and then
     * unregisters itself, so at most one map screen is opened per request.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            AppLog.logDebugTagged(TAG, "onLocationAvailability");
            // When the provider reports no location, updates are stopped and the user is sent to
            // manual selection instead of waiting indefinitely.
            if (!locationAvailability.isLocationAvailable()) {
                AppLog.logDebug("!isLocationAvailable");
                fusedLocationClient.removeLocationUpdates(this);
                showPrefectureDialog();
            }
        }
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            Location location = locationResult.getLastLocation();
            if (location != null) {
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                AppLog.logDebugTagged("location", latitude + " : " + longitude);
                // 緯度・経度を保存
                CheeseUtils.putPrefString(context, "PREFS", "LATITUDE", latitude);
                CheeseUtils.putPrefString(context, "PREFS", "LONGITUDE", longitude);

                Bundle args = new Bundle();
                args.putString("latitude", latitude);
                args.putString("longitude", longitude);
                RegistMapFragment registMapFragment = new RegistMapFragment();
                // Request code 2 is what onActivityResult matches to read the map's chosen
                // coordinates back.
                registMapFragment.setTargetFragment(RegistFragment.this, 2);
                registMapFragment.setArguments(args); // 画面遷移準備
                androidx.fragment.app.FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
                // add with addToBackStack keeps this fragment and its entered fields alive
                // underneath the map.
                fragmentTransaction.add(R.id.container, registMapFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                showPrefectureDialog();
            }
            // Removed after every result, including a null location, making the update request
            // one-shot.
            fusedLocationClient.removeLocationUpdates(this);
        }
    };


    public RegistFragment() {
        // permissionLauncher
        permissionLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(),
                grantStates -> {
                    AppLog.logDebugTagged(TAG + " requestPermissionsLauncher", "grantStates " + grantStates.toString());
                    // Either fine or coarse access is enough; the first granted entry starts
                    // location lookup and returns, so the fallback runs only when none is granted.
                    // Example: {FINE=false, COARSE=true} reaches requestLastLocation.
                    for (Map.Entry<String, Boolean> entry : grantStates.entrySet()) {
                        if (entry.getKey().equals(android.Manifest.permission.ACCESS_FINE_LOCATION) || entry.getKey().equals(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            if (entry.getValue()) {
                                requestLastLocation();
                                return;
                            }
                        }
                    }
                    showPrefectureDialog();
                });
    }


    /**
     * Tries the cached last location first and opens the map with it directly; on a null location
     * it requests balanced-power updates and lets locationCallback finish the job. If neither
     * permission is granted it does nothing, and a failed task falls back to the prefecture
     * dialog.
     */
    private void requestLastLocation() {
        AppLog.logDebug("getLocation");
        if (getActivity() == null) return;
        // permission check
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            fusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
                        if (location == null) { // 取得に失敗した場合
                            AppLog.logDebugTagged(TAG + " getLocation", "lastLocation is null requestLocationUpdates");
                            // Updates keep arriving every 3 to 5 seconds until locationCallback
                            // removes them or onStop does.
                            LocationRequest request = LocationRequest.create()
                                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                                    .setInterval(5000L)
                                    .setFastestInterval(3000L);
                            fusedLocationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
                        } else {
                            String latitude = String.valueOf(location.getLatitude());
                            String longitude = String.valueOf(location.getLongitude());
                            AppLog.logDebugTagged("location", latitude + " : " + longitude);
                            // 緯度・経度を保存
                            CheeseUtils.putPrefString(context, "PREFS", "LATITUDE", latitude);
                            CheeseUtils.putPrefString(context, "PREFS", "LONGITUDE", longitude);

                            Bundle args = new Bundle();
                            args.putString("latitude", latitude);
                            args.putString("longitude", longitude);
                            RegistMapFragment registMapFragment = new RegistMapFragment();
                            // Same navigation as in locationCallback, so both the cached and the
                            // fresh location lead to the map with identical arguments.
                            registMapFragment.setTargetFragment(RegistFragment.this, 2);
                            registMapFragment.setArguments(args); // 画面遷移準備
                            androidx.fragment.app.FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
                            fragmentTransaction.add(R.id.container, registMapFragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    })
                    .addOnFailureListener(exception -> showPrefectureDialog());
        }
    }

    @OnClick
    public void clickAddressText() {
        if (getActivity() == null) return;
        if (CheeseUtils.isGpsEnabled(getActivity())) {
            permissionLauncher.launch(new String[] {
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
            });
        } else { // GPS OFF
            showPrefectureDialog();
        }
    }

    @OnClick
    public void clickArticle(View view) {
        // The code passed to TermsFragment selects which document is shown; clicks from any other
        // view id are ignored.
        int articleCd;
        switch (view.getId()) {
            case R.id.terms:
                articleCd = 0; // 利用規約
                break;
            case R.id.privacy:
                articleCd = 1; // プライバシーポリシー
                break;
            case R.id.law:
                articleCd = 2; // 特定商取引に関する法律に基づく表記
                break;
            default:
                return;
        }
        Bundle args = new Bundle();
        args.putInt("articleCd", articleCd);
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        Fragment newFragment = new TermsFragment();
        newFragment.setArguments(args); // 画面遷移準備
        fragmentTransaction.add(R.id.container, newFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @OnClick
    public void clickBtnSignUp() {
        if (getActivity() == null) return;
        if (submitting) return;
        // The flag is set before validation, so it must be cleared on every exit path, as the
        // error branch below does.
        submitting = true;
        List<String> errorList = new ArrayList<>();
        if (TextUtils.isEmpty(nicknameText.getText().toString())) {
            errorList.add(getString(R.string.errorEmptyNickname));
        }
        if (TextUtils.isEmpty(ageText.getText().toString())) {
            errorList.add(getString(R.string.errorEmptyAge));
        }
        if (TextUtils.isEmpty(address)) {
            errorList.add(getString(R.string.errorEmptyAddress));
        }
        if (!termsAgreed) {
            errorList.add(getString(R.string.errorConfirmTerms));
        }
        if (errorList.size() > 0) {
            CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, TextUtils.join("\n", errorList), R.string.dialogOk);
            submitting = false;
        } else {
            ((StartupActivity) getActivity()).showProgress();
            submitSignUp();
        }
    }

    @OnClick
    public void clickCheckbox() {
        if (termsAgreed) {
            termsAgreed = false;
            checkboxImage.setImageResource(R.drawable.check_off);
        } else {
            termsAgreed = true;
            checkboxImage.setImageResource(R.drawable.check_on);
        }
    }

    @OnClick
    public void clickSexButton(View view) {
        // Both images are reset on each press so only the chosen gender shows its "on" picture.
        switch (view.getId()) {
            case R.id.btnMale:
                gender = 0; // 男
                btnMale.setImageResource(R.drawable.registration_button_male_on);
                btnFemale.setImageResource(R.drawable.registration_button_female);
                break;
            case R.id.btnFemale:
                gender = 1; // 女
                btnMale.setImageResource(R.drawable.registration_button_male);
                btnFemale.setImageResource(R.drawable.registration_button_female_on);
                break;
        }
    }

    @OnClick
    public void clickSucceed() {
        // Opened on top with a back-stack entry, leaving this screen beneath it.
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        Fragment newFragment = new RegistrationSucceedFragment();
        fragmentTransaction.add(R.id.container, newFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @OnFocusChange
    public void focusChange(View view, boolean hasFocus) {
        if (getActivity() == null) return;
        // Losing focus hides the keyboard; touchBackground clears focus on both fields to trigger
        // this path.
        if (!hasFocus) {
            CheeseUtils.hideKeyboard(getActivity(), view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bound view fields must not be used after this, which the callbacks guard against with
        // their getActivity checks.
        unbinder.unbind();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any pending location updates when the screen leaves view, so a late result cannot
        // open the map afterwards.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode 2 matches the setTargetFragment(RegistFragment.this, 2) call made before opening the map.
        // Both coordinates must be present, or the flow falls back to
        // manual selection.
        if (requestCode == 2 && resultCode == android.app.Activity.RESULT_OK) {
            if (data.getStringExtra("latitude") != null && data.getStringExtra("longitude") != null) {
                latitude = data.getStringExtra("latitude");
                longitude = data.getStringExtra("longitude");
                AppLog.logDebugTagged("mProfileLatitude", latitude);
                AppLog.logDebugTagged("mProfileLongitude", longitude);
                // Geocoding happens only after both coordinates are stored, because resolveAddress
                // parses these fields.
                resolveAddress();
            } else {
                showPrefectureDialog();
            }
        }
    }

    @OnTouch
    public boolean touchBackground(MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                nicknameText.clearFocus();
                ageText.clearFocus();
                break;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.regist_fragment, container, false);
        // The Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // Without getActivity() the view is returned unbound to services, so apiService and context remain
        // null.
        if (getActivity() == null) return view;

        appController = (AppController) getActivity().getApplication();
        apiService = appController.createApiService();

        context = getActivity().getApplicationContext();
        // uid is later sent to registAll and inspectInit; when it is empty an error dialog is
        // shown but the view is still returned.
        uid = CheeseUtils.getPrefString(context,"PREFS", "UID");
        if (TextUtils.isEmpty(uid)) {
            CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
        }

        return view;
    }

    /**
     * Reverse-geocodes the stored coordinates with a Japanese locale and one result, building
     * "country, prefecture, city" and skipping empty parts. Example: country "日本", admin area
     * present, locality empty gives "日本, <prefecture>". Only a JP code with that prefix goes on to
     * verifyAddress, which keeps the progress shown. Every other outcome dismisses progress and
     * opens the prefecture dialog.
     */
    private void resolveAddress() {
        if (getActivity() == null) return;

        ((StartupActivity) getActivity()).showProgress();
        Geocoder geocoder = new Geocoder(getActivity(), Locale.JAPAN);
        try {
            StringBuilder sb = new StringBuilder();
            List<Address> addressList = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
            // An empty result list falls through to the same fallback as a non-Japanese address.
            if (addressList.size() > 0) {
                Address addressInfo = addressList.get(0);
                sb.append(addressInfo.getCountryName());
                if (addressInfo.getAdminArea()  != null && addressInfo.getAdminArea().length() > 0) {
                    sb.append(", ");
                    sb.append(addressInfo.getAdminArea()); // prefecture
                }
                if (addressInfo.getLocality() != null && addressInfo.getLocality().length() > 0) {
                    sb.append(", ");
                    sb.append(addressInfo.getLocality()); // city
                }
                address = sb.toString();
                // The address is stored here but shown in addressText only after the server
                // confirms it; showPrefectureDialog overwrites this field with the displayed text.
                countryCode = addressInfo.getCountryCode();
                AppLog.logDebugTagged("geocoder mAddress/mCountryCd", address + "/" + countryCode);

                if (countryCode.equals("JP") && address.startsWith("日本")) {
                    verifyAddress();
                    return;
                }
            }
            // JP以外
            ((StartupActivity) getActivity()).dismissProgress();
            showPrefectureDialog();
        } catch (IOException e) {
            e.printStackTrace();
            AppLog.logDebugTagged("Geocoder Exception", e.getMessage());

            ((StartupActivity) getActivity()).dismissProgress();
            showPrefectureDialog();
        }
    }

    private void showRetryDialog() {
        // Not cancelable and with a single button, so a failed server check always leads into
        // manual prefecture selection.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dialogMessage37)
                .setCancelable(false)
                .setPositiveButton(R.string.dialogYes, (dialog, which) -> onRetryConfirmed(dialog, which))
                .show();
    }

    private void onRetryConfirmed(DialogInterface dialog, int which) {
        showPrefectureDialog();
    }

    // 取得した住所をサーバーで確認し、成功なら表示する
    private void verifyAddress() {
        if (getActivity() == null) return;

        if (!countryCode.equals("JP")) {
            ((StartupActivity) getActivity()).dismissProgress();
        } else {
            // The server replies with tab-separated text; a first field of "SUCCESS" is the only
            // case that displays the geocoded address.
            apiService.checkCity(address).enqueue(new Callback<String>() {
                @Override
                public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                    // Results that arrive after isDetached() is true or when getActivity() is null are dropped, so
                    // no dialog or view is touched.
                    if (isDetached() || getActivity() == null) return;

                    ((StartupActivity) getActivity()).dismissProgress();

                    if (!response.isSuccessful()) {
                        showRetryDialog();
                        return;
                    }
                    // An empty reply or a first field other than "SUCCESS" is handled like an HTTP
                    // error, through the retry dialog.
                    ArrayList<String> row = CheeseUtils.splitTabbedList(response.body());
                    if (row.size() == 0 || !row.get(0).equals("SUCCESS")) {
                        showRetryDialog();
                        return;
                    }
                    // "SUCCESS"
                    if (row.get(0).equals("SUCCESS")) {
                        addressText.setText(address);
                    }
                }
                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    AppLog.logDebugTagged("onFailure", " Throwable " + t);
                    if (isDetached() || getActivity() == null) return;
                    ((StartupActivity) getActivity()).dismissProgress();

                    showRetryDialog();
                }
            });
        }
    }

    private void checkRegistration() {
        // Sends uid, device id, the constant 1, package name, the stored user agent and the
        // advertising id. A reply must have exactly two fields, "SUCCESS" and a count. A nonzero
        // count shows the registered-user list with that count (for example "SUCCESS\t3" gives
        // showRegistUserList(3)). A zero count replaces the container with StartupFragment without
        // a back-stack entry.
        if (getActivity() == null) return;
        apiService.inspectInit(uid, CheeseUtils.getAndroidId(getActivity()), 1, getActivity().getPackageName(), CheeseUtils.getPrefString(context,"PREFS", "USER_AGENT"), appController.advertisingId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                if (isDetached() || getActivity() == null) return;
                if (!response.isSuccessful()) {
                    ((StartupActivity) getActivity()).dismissProgress();
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    return;
                }
                ArrayList<String> row = CheeseUtils.splitTabbedList(response.body());
                // Any other field count or status is treated like a failed request and shows the
                // generic error.
                if (row.size() != 2 || !row.get(0).equals("SUCCESS")) {
                    ((StartupActivity) getActivity()).dismissProgress();
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    return;
                }
                // "SUCCESS"
                if (Integer.parseInt(row.get(1)) != 0) {
                    ((StartupActivity) getActivity()).dismissProgress();          // プログレスを終了
                    ((StartupActivity) getActivity()).showRegistUserList(Integer.parseInt(row.get(1)));
                } else {
                    androidx.fragment.app.FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
                    Fragment newFragment = new StartupFragment();
                    fragmentTransaction.replace(R.id.container, newFragment);
                    fragmentTransaction.commit();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                if (isDetached() || getActivity() == null) return;
                ((StartupActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    private void onPrefectureSelected(DialogInterface dialog, int which) {
        // The choice is recorded immediately, so pressing Cancel afterwards still keeps the new
        // index as the next preselection, while the address stays unchanged.
        prefectureIndex = which;
    }
    private void onPrefectureConfirmed(DialogInterface dialog, int which) {
        // Only OK continues to the city step; Cancel has no listener and just closes the dialog.
        loadCities();
    }
    private void loadCities() {
        if (getActivity() == null) return;
        // Index 47 becomes the whole address with no server request; any other index is sent
        // 1-based, so the default 12 requests code 13.
        if (prefectureIndex == 47) {
            address = prefectures[prefectureIndex];
            addressText.setText(prefectures[prefectureIndex]);
        } else {
            ((StartupActivity) getActivity()).showProgress();
            apiService.getCities(prefectureIndex + 1).enqueue(new Callback<String>() {
                @Override
                public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                    if (isDetached() || getActivity() == null) return;
                    ((StartupActivity) getActivity()).dismissProgress();

                    if (!response.isSuccessful()) {
                        CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                        return;
                    }
                    // Each row's first cell becomes a city name; an empty row list shows an error
                    // and no dialog.
                    ArrayList<ArrayList<String>> rows = CheeseUtils.splitRowsAndCells(response.body());
                    if (rows.size() == 0) {
                        CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                        return;
                    }
                    cities = new String[rows.size()];
                    for (int i=0; i<rows.size(); i++) {
                        cities[i] = rows.get(i).get(0);
                    }
                    // the dialog preselects the first city
                    cityIndex = 0;
                    new AlertDialog.Builder(getActivity())
                            .setCancelable(false)
                            .setTitle(getString(R.string.textCity))
                            .setSingleChoiceItems(cities , 0, (dialog, which) -> onCitySelected(dialog, which))
                            .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> onCityConfirmed(dialog, which))
                            .setNegativeButton(getString(R.string.dialogCancel), null)
                            .show();
                }
                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    AppLog.logDebugTagged("onFailure", " Throwable " + t);
                    if (isDetached() || getActivity() == null) return;
                    ((StartupActivity) getActivity()).dismissProgress();
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }

                private void onCitySelected(DialogInterface dialog, int which) {
                    cityIndex = which;
                }
                private void onCityConfirmed(DialogInterface dialog, int which) {
                    // Uses the same comma layout as the geocoder path; countryCode and the "0.0"
                    // coordinates were already set when the prefecture dialog opened.
                    address = "日本" + ", " + prefectures[prefectureIndex] + ", " + cities[cityIndex];
                    addressText.setText(address);
                }
            });
        }
    }
    private void showPrefectureDialog() {
        // 位置情報は使わない
        address = addressText.getText().toString(); // an unconfirmed geocoded address is dropped
        countryCode = "JP";
        latitude = "0.0";
        longitude = "0.0";
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.textPrefecture))
                .setSingleChoiceItems(prefectures, prefectureIndex, (dialogInterface, which) -> onPrefectureSelected(dialogInterface, which))
                .setPositiveButton(getString(R.string.dialogOk), (dialogInterface, which) -> onPrefectureConfirmed(dialogInterface, which))
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    // regist
    private void submitSignUp() {
        // Sends every form field plus address, country code, coordinates, a null argument and the
        // OS release. A reply of "FAILED\t<message>" shows the server's message, and "SUCCESS"
        // continues to saveRegistrationPrefs with progress still shown. Anything else, including a
        // bare "FAILED", shows the generic error.
        if (getActivity() == null) return;
        apiService.registAll(uid, gender, CheeseUtils.getAndroidId(getActivity()), nicknameText.getText().toString(), ageText.getText().toString(), address, countryCode, latitude, longitude, null, Build.VERSION.RELEASE).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                // This is cleared before the isDetached()/getActivity() check, so the flag resets even when the
                // result is otherwise dropped.
                submitting = false;
                if (isDetached() || getActivity() == null) return;
                if (!response.isSuccessful()) {
                    ((StartupActivity) getActivity()).dismissProgress();
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    return;
                }
                ArrayList<String> row = CheeseUtils.splitTabbedList(response.body());
                if (row.size() == 0) {
                    ((StartupActivity) getActivity()).dismissProgress();
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    return;
                }
                if (row.get(0).equals("FAILED") && row.size() > 1) {
                    ((StartupActivity) getActivity()).dismissProgress();
                    CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, row.get(1), R.string.dialogOk);
                } else if (row.get(0).equals("SUCCESS")) {
                    saveRegistrationPrefs();
                } else {
                    ((StartupActivity) getActivity()).dismissProgress();
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                // Cleared here as well as in onResponse, so a network failure also allows the user
                // to submit again.
                submitting = false;
                if (isDetached() || getActivity() == null) return;
                ((StartupActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    private void saveRegistrationPrefs() {
        // Records the registration state and notification flags, then the profile country and
        // coordinates chosen on this screen.
        CheeseUtils.putPrefInt(context, "PREFS", "REGIST_CD", 2);
        CheeseUtils.putPrefInt(context, "PREFS", "NOTIFICATION", 1);
        CheeseUtils.putPrefInt(context, "PREFS", "CROSSING_FLAG", 1);
        CheeseUtils.putPrefInt(context, "PREFS", "CROSSING_NOTICE", 1);
        CheeseUtils.putPrefString(context, "PREFS", "PROFILE_COUNTRY_CD", countryCode);
        CheeseUtils.putPrefString(context, "PREFS", "PROFILE_LATITUDE", latitude);
        CheeseUtils.putPrefString(context, "PREFS", "PROFILE_LONGITUDE", longitude);

        // 新規会員登録時に検索設定を自動的にする
        if (gender == 0) {
            CheeseUtils.putPrefInt(context, "PREFS", "SEARCH_SEX", 2);
        } else {
            CheeseUtils.putPrefInt(context, "PREFS", "SEARCH_SEX", 1);
        }
        CheeseUtils.putPrefInt(context, "PREFS", "SEARCH_AREA", 3);
        CheeseUtils.putPrefInt(context, "PREFS", "SEARCH_ATTACHMENT", 1);
        CheeseUtils.putPrefInt(context, "PREFS", "SEARCH_ORDER", 1);

        // Tells the application-wide controller that the registration just completed.
        appController.justRegistered = true;

        // Adjust event
        AdjustEvent event = new AdjustEvent("ADJUST_EVENT_TOKEN_1");
        Adjust.trackEvent(event);
        event = new AdjustEvent("ADJUST_EVENT_TOKEN_2");
        Adjust.trackEvent(event);

        // Called last, so the preferences above are written before checkRegistration picks the
        // next screen.
        checkRegistration();
    }

}
