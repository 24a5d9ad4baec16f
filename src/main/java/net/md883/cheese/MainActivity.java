/*
 * Hosts the app's one fragment container and runs the work around it: choosing the first screen,
 * opening chats from notification intents, saving the device location, fetching the campaign
 * banner and news popup, registering the push token, and handling in-app purchases. Server calls
 * go through the ApiService from AppController, each keyed by the stored ONETIME_KEY preference;
 * each reply is split on tabs into a list whose first item is a status such as SUCCESS or FAILED.
 * Purchases flow from the shared BillingClientLifecycle's purchaseUpdates into processPurchases,
 * then one at a time into processPurchase for server checking. Boolean flags stop duplicate
 * popups, requests and purchase submissions, and onCreate relies on onNewIntent running before it
 * picks a default fragment.
 */
package net.md883.cheese;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import model.SearchItem;
import model.SkuItem;
import model.ThumbnailItem;

import net.md883.cheese.billing.BillingClientLifecycle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Filled by ButterKnife.bind in onCreate; every fragment transaction in this class targets
     * this container's id.
     */
    @BindView(R.id.container)
    FrameLayout container;
    private ApiService apiService;

    private BillingClientLifecycle billingLifecycle;
    /**
     * Null means no progress dialog is held; showProgress creates one only when this is null, and
     * dismissProgress sets it back to null, so at most one instance exists.
     */
    private CustomProgressDialog progressDialog = null;

    private AppController appController;

    /**
     * Stays null until fetchLastLocation runs with a permission granted, which is why onStop
     * checks it before removing updates.
     */
    private FusedLocationProviderClient locationClient = null;

    /**
     * Result lists shared with the search fragments; switchFragment clears the matching list
     * before opening a new search screen.
     */
    List<ThumbnailItem> thumbnailItems = new ArrayList<>();
    List<SearchItem> searchResults = new ArrayList<>();

    /**
     * True while the news popup is attached, so the showNewsPopup call made on every onResume does
     * not stack a second popup.
     */
    private boolean popupShown = false;
    /**
     * Set by onNewIntent after it has placed a chat fragment, telling onCreate not to add the
     * default fragment on top.
     */
    private boolean notificationPending = false;
    /**
     * True while the payment URL request is in flight; further taps on the point screen are
     * ignored until a callback clears it.
     */
    private boolean pointRequestPending = false;
    List<SkuItem> skuItems = new ArrayList<>();
    /**
     * Blocks a second server submission while one purchase is being checked; both callbacks of
     * processPurchase reset it.
     */
    private boolean purchaseInProgress = false;

    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the activity starts; results go to onPermissionResult.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionResult);

    /**
     * With either location permission already held, reads the last location at once. Otherwise it
     * asks about one time in three, since nextInt(3) returns 0, 1 or 2 and only 0 passes, unless
     * appController.askForLocation forces a request. That flag is cleared as soon as it is used,
     * even when GPS is off and no dialog is launched.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fetchLastLocation();
        } else {
            Random rand = new Random();
            boolean shouldAsk = (rand.nextInt(3) == 0) || appController.askForLocation;
            if (!shouldAsk) return;

            appController.askForLocation = false;
            if (CheeseUtils.isGpsEnabled(this)) {
                permissionLauncher.launch(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                });
            }
        }
    }

    /**
     * Clears bannerUrl first, so a failed or malformed reply never leaves a stale URL. It is set
     * only when the body splits into exactly two items, "SUCCESS" and a non-empty value; a reply
     * of ["SUCCESS", ""] or three items leaves it empty.
     */
    private void fetchCampaignBanner() {
        Call<String> call = apiService.getCampaignBanner(
                CheeseUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY")
        );
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                appController.bannerUrl = "";
                if (response.isSuccessful()) {
                    ArrayList<String> result = CheeseUtils.splitTabbedList(response.body());
                    if (result.size() == 2
                            && result.get(0).equals("SUCCESS")
                            && !result.get(1).equals("")) {
                        appController.bannerUrl = result.get(1);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                appController.bannerUrl = "";
            }
        });
    }

    /**
     * Needs fine or coarse permission; the cached location arrives asynchronously in
     * handleLocation, which may receive null.
     */
    private void fetchLastLocation() {
        AppLog.logDebug("getLocation Start");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationClient = LocationServices.getFusedLocationProviderClient(this);
            locationClient.getLastLocation().addOnSuccessListener(this::handleLocation);
        }
    }

    /**
     * Asks the server whether news is waiting; only a reply whose first two items are "SUCCESS"
     * and "1" inflates the popup and loads the news page in its WebView.
     */
    private void showNewsPopup() {
        if (popupShown) return;

        Call<String> call = apiService.checkInformations(
                CheeseUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY")
        );
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> result = CheeseUtils.splitTabbedList(response.body());
                    if (result.size() > 1 && result.get(0).equals("SUCCESS") && result.get(1).equals("1")) {
                        popupShown = true;
                        View popup = getLayoutInflater().inflate(R.layout.news_popup, container, false);
                        WebView webContent = popup.findViewById(R.id.webContent);
                        // Draws the page on a transparent background over the current screen;
                        // mixed content mode lets http resources load inside an https page.
                        webContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        webContent.setBackgroundColor(Color.TRANSPARENT);
                        webContent.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

                        // Page address comes from the ProfileOptions scheme and host, with the
                        // one-time key passed as the id query parameter.
                        Uri.Builder uriBuilder = new Uri.Builder();
                        uriBuilder.scheme(ProfileOptions.getScheme());
                        uriBuilder.authority(ProfileOptions.getHost(""));
                        uriBuilder.path("/articles/getAndroidInformations/");
                        uriBuilder.appendQueryParameter("id", CheeseUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY"));
                        Uri uri = uriBuilder.build();
                        webContent.loadUrl(uri.toString());

                        // Setting a listener, even null, makes the view clickable, so taps on the
                        // popup's background are consumed instead of reaching the views
                        // underneath.
                        popup.setOnClickListener(null);
                        // Closing resets popupShown, so the popup can appear again on a later
                        // onResume if the server still reports news.
                        popup.findViewById(R.id.btnClose).setOnClickListener(view -> {
                            popupShown = false;
                            ((ViewGroup) popup.getParent()).removeView(popup);
                        });
                        // Added with addContentView above the whole content rather than into the
                        // fragment container, so fragment replacements leave it in place.
                        addContentView(popup, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
            }
        });
    }

    /**
     * A null last location (no cached fix) starts a location update request with balanced
     * accuracy, a 5000 ms interval and a 3000 ms fastest interval; locationCallback removes itself
     * after its first result. A real location is stored as LATITUDE and LONGITUDE strings in the
     * PREFS preferences.
     */
    private void handleLocation(Location location) {
        if (location == null) {
            AppLog.logDebugTagged(TAG + " getLocation", "lastLocation is null requestLocationUpdates");
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    .setInterval(5000L)
                    .setFastestInterval(3000L);
            // Callbacks are delivered on the main looper, so locationCallback runs on the UI
            // thread.
            locationClient.requestLocationUpdates(
                    locationRequest,
                    locationCallback,
                    Looper.getMainLooper());
            return;
        }

        String latitudeStr = String.valueOf(location.getLatitude());
        String longitudeStr = String.valueOf(location.getLongitude());
        AppLog.logDebugTagged("location", latitudeStr + " : " + longitudeStr);
        CheeseUtils.putPrefString(getApplicationContext(), "PREFS", "LATITUDE", latitudeStr);
        CheeseUtils.putPrefString(getApplicationContext(), "PREFS", "LONGITUDE", longitudeStr);
    }

    /**
     * Receives updates started by handleLocation and saves the location the same way
     * handleLocation does.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            if (!locationAvailability.isLocationAvailable()) AppLog.logDebug("!isLocationAvailable");
        }

        @Override
        public void onLocationResult(LocationResult result) {
            super.onLocationResult(result);
            Location location = result.getLastLocation();
            if (location != null) {
                String latitudeStr = String.valueOf(location.getLatitude());
                String longitudeStr = String.valueOf(location.getLongitude());
                AppLog.logDebugTagged("location", latitudeStr + " : " + longitudeStr);
                CheeseUtils.putPrefString(getApplicationContext(), "PREFS", "LATITUDE", latitudeStr);
                CheeseUtils.putPrefString(getApplicationContext(), "PREFS", "LONGITUDE", longitudeStr);
            }
            // Removes itself after the first batch, even when it held no location, so updates act
            // as a single request; onStop also removes it if no result came.
            locationClient.removeLocationUpdates(this);
        }
    };

    /**
     * The map holds an entry for each permission requested; the first granted location entry
     * triggers fetchLastLocation, and the return keeps it from running twice when both fine and
     * coarse are granted. If neither is granted, nothing happens.
     */
    private void onPermissionResult(Map<String, Boolean> grantStates) {
        AppLog.logDebugTagged(TAG + " requestPermissionsLauncher", "grantStates " + grantStates.toString());
        for (Map.Entry<String, Boolean> entry : grantStates.entrySet()) {
            if (entry.getKey().equals(Manifest.permission.ACCESS_FINE_LOCATION)
                    || entry.getKey().equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (entry.getValue()) {
                    fetchLastLocation();
                    return;
                }
            }
        }
    }

    /**
     * Handles purchases reported by the billing client: acknowledged ones are consumed,
     * the first other purchased one is sent to the server.
     */
    private void processPurchases(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // Pending or unknown-state purchases are skipped and left for a later update.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                if (purchase.isAcknowledged()) {
                    billingLifecycle.consumePurchase(purchase);
                    continue;
                }

                // Reload the product details when any of this purchase's SKUs is unknown
                for (String sku : purchase.getSkus()) {
                    if (!billingLifecycle.skuDetailsMap.containsKey(sku)) {
                        // The details query runs asynchronously and processPurchase does not wait
                        // for it; the revenue step there leaves revenue unset when the details are
                        // still missing.
                        billingLifecycle.querySkuDetails(purchase.getSkus());
                        break;
                    }
                }

                processPurchase(purchase);
                // Only the first unacknowledged purchased item is submitted per call; the rest of
                // this list is not handled in this call.
                return;
            }
        }
    }

    /**
     * On a successful task with a non-empty token, sends it to the server; tokenRegistered becomes
     * true only on a SUCCESS reply, so onResume keeps retrying until the server accepts it.
     */
    private void onFcmToken(Task<String> task) {
        if (!task.isSuccessful()) {
            AppLog.logDebugTagged(TAG, "Fetching FCM registration token failed " + task.getException());
            return;
        }

        String token = task.getResult();
        AppLog.logDebugTagged("deviceToken", token);
        if (TextUtils.isEmpty(token)) return;

        Call<String> call = apiService.registNotification(
                CheeseUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY"),
                token
        );
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> result = CheeseUtils.splitTabbedList(response.body());
                    if (result.size() > 0 && result.get(0).equals("SUCCESS")) {
                        appController.tokenRegistered = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
            }
        });
    }

    /**
     * Dialog-button callback that swaps the container to RegistProfileFragment and adds the change
     * to the back stack so Back returns to the previous screen.
     */
    private void openRegistProfile(DialogInterface dialog, int which) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new RegistProfileFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * When backStack is true, pops the current screen before opening the point screen, so the new
     * screen replaces it instead of sitting above it.
     */
    private void onPointConfirm(boolean backStack, DialogInterface dialog, int which) {
        if (backStack) getSupportFragmentManager().popBackStack();
        showPointScreen();
    }

    /**
     * Only pops the current screen when backStack is true; otherwise the dialog just closes.
     */
    private void onPointCancel(boolean backStack, DialogInterface dialog, int which) {
        if (backStack) getSupportFragmentManager().popBackStack();
    }

    /**
     * Same registration-screen transaction as openRegistProfile, used by showMakeProfileDialog.
     */
    private void openRegistProfileFromAlert(DialogInterface dialog, int which) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new RegistProfileFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Sends the purchase's original JSON and signature to the server and blocks the UI with a
     * progress dialog until a reply arrives. A FAILED reply shows the server's message; SUCCESS
     * reports events, refreshes a visible BillingFragment and consumes the purchase. Any other
     * reply, HTTP error or network failure shows a generic error and leaves the purchase
     * unconsumed.
     */
    private void processPurchase(Purchase purchase) {
        AppLog.logDebugTagged(TAG + ": purchaseProcess", purchase.toString());
        if (purchaseInProgress) {
            AppLog.logDebugTagged(TAG + " purchaseProcess", "!!isProcessing!!");
            return;
        }
        purchaseInProgress = true;
        showProgress();

        Call<String> call = apiService.consumeAndroidPurchase(
                CheeseUtils.getPrefString(this, "PREFS", "ONETIME_KEY"),
                purchase.getOriginalJson(),
                purchase.getSignature()
        );
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                purchaseInProgress = false;
                dismissProgress();

                if (response.isSuccessful()) {
                    List<String> result = CheeseUtils.splitTabbedList(response.body());
                    if (result.size() > 1 && result.get(0).equals("FAILED"))
                        CheeseUtils.showMessageDialog(MainActivity.this, R.string.dialogError, result.get(1), R.string.dialogOk);
                    else if (result.size() > 1 && result.get(0).equals("SUCCESS")) {
                        // A second item of "0" skips event tracking and the message dialog, but
                        // the refresh and consume steps still run.
                        if (!result.get(1).equals("0")) {
                            // Each known SKU maps to a fixed event token; any other SKU keeps the
                            // empty token and sends no event.
                            for (String sku : purchase.getSkus()) {
                                String eventToken = "";
                                switch (sku) {
                                    case "cheese1200":
                                        eventToken = "dfy41y";
                                        break;
                                    case "cheese2400":
                                        eventToken = "40n7aa";
                                        break;
                                    case "cheese3600":
                                        eventToken = "l9c495";
                                        break;
                                    case "cheese5800":
                                        eventToken = "2t2e7q";
                                        break;
                                    case "cheese11800":
                                        eventToken = "bnqz8h";
                                        break;
                                    case "cheese24800":
                                        eventToken = "72ogub";
                                        break;
                                }
                                if (!TextUtils.isEmpty(eventToken)) {
                                    AdjustEvent adjustEvent = new AdjustEvent(eventToken);
                                    SkuDetails skuDetails = billingLifecycle.getSkuDetails(sku);
                                    if (skuDetails != null)
                                        adjustEvent.setRevenue(skuDetails.getPriceAmountMicros() / 1000000.0, skuDetails.getPriceCurrencyCode());
                                    Adjust.trackEvent(adjustEvent);
                                    AppLog.logDebugTagged("Adjust Billing Event", adjustEvent.toString());
                                }
                            }
                            CheeseUtils.showMessageDialog(MainActivity.this, 0, getString(R.string.dialogMessage34, result.get(1)), R.string.dialogOk);
                        }

                        // Balance and item lists are reloaded only when BillingFragment is the
                        // fragment currently in the container.
                        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                        if (currentFragment instanceof BillingFragment) {
                            BillingFragment billingFragment = (BillingFragment) currentFragment;
                            billingFragment.loadPointBalance();
                            billingFragment.loadBillingItems();
                        }
                        // Consumed only after the server accepted it, which lets the same product
                        // be bought again.
                        billingLifecycle.consumePurchase(purchase);
                    } else
                        CheeseUtils.showErrorDialog(MainActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                } else
                    CheeseUtils.showErrorDialog(MainActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                purchaseInProgress = false;
                dismissProgress();
                CheeseUtils.showErrorDialog(MainActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    private void registerFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(this::onFcmToken);
    }

    /**
     * Launches the Play billing flow for the SKU, passing the MD5 of the stored UID. Only a failed
     * launch is reported here; the purchase outcome arrives later through purchaseUpdates.
     */
    void startPurchase(String skuId) {
        AppLog.logDebugTagged(TAG + ": startPurchase", skuId);
        int responseCode = billingLifecycle.launchBillingFlow(this, skuId, CheeseUtils.md5(CheeseUtils.getPrefString(getApplicationContext(), "PREFS", "UID")));
        if (responseCode != BillingClient.BillingResponseCode.OK)
            CheeseUtils.showErrorDialog(this, R.string.dialogError, R.string.dialogGooglePlayBillingErrorMessage, R.string.dialogOk);
    }

    /**
     * Maps a screen name to a fragment and replaces the container without adding to the back
     * stack. Search screens clear their result list first; "" opens thumbnails without clearing;
     * an unknown name changes nothing.
     */
    public void switchFragment(String selected) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment f;
        switch (selected) {
            case "Chat":
                f = new HomeFragment();
                break;
            case "SearchList":
                searchResults.clear();
                f = new SearchListFragment();
                break;
            case "SearchMap":
                searchResults.clear();
                f = new SearchMapFragment();
                break;
            case "VisitLog":
                f = new VisitLogFragment();
                break;
            case "Favorite":
                f = new FavoriteFragment();
                break;
            case "SearchThumbnail":
                thumbnailItems.clear();
                f = new SearchThumbnailFragment();
                break;
            case "":
                f = new SearchThumbnailFragment();
                break;
            default:
                f = null;
        }
        if (f == null) return;
        transaction.replace(R.id.container, f);
        transaction.commit();
    }

    public void onFooterClick(int buttonId) {
        switch (buttonId) {
            case R.id.btnFooterHome:
                // Returning when Home is already shown keeps repeated taps from stacking duplicate
                // home entries on the back stack.
                if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment) return;
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, new HomeFragment());
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.btnFooterBack:
                getSupportFragmentManager().popBackStack();
                break;
            case R.id.btnFooterPoint:
                showPointScreen();
                break;
        }
    }

    /**
     * No-op when no dialog is held or it is not showing; otherwise dismisses it and clears the
     * field so showProgress can create a new one.
     */
    void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.logDebugTagged(TAG, "onCreate");

        setContentView(R.layout.main);
        ButterKnife.bind(this);

        Window window = getWindow();
        // FLAG_SECURE blocks screenshots and hides the window contents in the recent-apps view.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        appController = (AppController) getApplication();
        apiService = appController.createApiService();
        // Runs the notification handling for the launch intent; when it opens a chat, it sets
        // notificationPending before the check below.
        onNewIntent(getIntent());

        // BillingClient
        billingLifecycle = appController.getBillingLifecycle();
        // Observing the lifecycle ties the billing client's connection to this activity's
        // lifecycle events.
        getLifecycle().addObserver(billingLifecycle);
        // LiveData delivers purchase updates to processPurchases only while this activity is at
        // least started.
        billingLifecycle.purchaseUpdates.observe(this, this::processPurchases);

        // A notification-opened chat wins over the default screen; with a saved state the fragment
        // manager restores the previous fragments, so nothing is added either.
        if (notificationPending)
            notificationPending = false;
        else if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A user who has just registered starts on MyProfileFragment; everyone else starts on
            // HomeFragment.
            Fragment f = appController.justRegistered ? new MyProfileFragment() : new HomeFragment();
            transaction.add(R.id.container, f);
            transaction.commit();
            requestLocationPermission();
        }
    }

    @Override
    protected void onDestroy() {
        AppLog.logDebugTagged(TAG, "onDestroy");

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLog.logDebugTagged(TAG, "onNewIntent");

        super.onNewIntent(intent);
        // Both extras default to 0, so an intent missing either one, or with a non-positive value,
        // is ignored.
        int messageId = intent.getIntExtra("messageId", 0);
        int messageTypeCd = intent.getIntExtra("type", 0);
        if (messageId <= 0 || messageTypeCd <= 0) return;
        AppLog.logDebugTagged(TAG, "messageId: " + messageId);

        Fragment f;
        // Type 3 opens SystemChatFragment with only the message id; every other positive type
        // opens ChatFragment with the id and type. Neither replacement goes on the back stack.
        if (messageTypeCd == 3) {
            f = new SystemChatFragment();
            Bundle args = new Bundle();
            args.putInt("messageId", messageId);
            f.setArguments(args);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, f);
            transaction.commit();
        } else {
            f = new ChatFragment();
            Bundle args = new Bundle();
            args.putInt("messageId", messageId);
            args.putInt("messageTypeCd", messageTypeCd);
            f.setArguments(args);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, f);
            transaction.commit();
        }
        // Read by onCreate when this runs from there; for later intents the flag stays set until
        // the next onCreate.
        notificationPending = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.logDebug(TAG + ".onResume");

        // Banner, token registration and news checks are repeated on every resume; popupShown and
        // tokenRegistered keep the last two from repeating finished work.
        fetchCampaignBanner();
        if (!appController.tokenRegistered)
            registerFcmToken();
        showNewsPopup();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops an update request that handleLocation started but that has not yet delivered a
        // result.
        if (locationClient != null)
            locationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Without web payment, opens BillingFragment directly on the back stack. With web payment,
     * asks the server for a payment URL: SUCCESS with a non-empty URL opens WebViewActivity; any
     * other successful reply or a network failure falls back to BillingFragment, while an HTTP
     * error only clears pointRequestPending.
     */
    void showPointScreen() {
        if (!appController.webPayment) {
            FragmentManager fm = getSupportFragmentManager();
            BillingFragment f = new BillingFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.container, f);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (!pointRequestPending) {
            pointRequestPending = true;
            Call<String> call = apiService.getInformalPaymentUrl(
                    CheeseUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY")
            );
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    pointRequestPending = false;
                    if (response.isSuccessful()) {
                        ArrayList<String> result = CheeseUtils.splitTabbedList(response.body());
                        if (result.size() == 2
                                && result.get(0).equals("SUCCESS")
                                && !result.get(1).equals("")) {
                            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                            intent.putExtra("url", result.get(1));
                            startActivity(intent);
                            return;
                        }

                        FragmentManager fm = getSupportFragmentManager();
                        BillingFragment f = new BillingFragment();
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(R.id.container, f);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppLog.logDebugTagged("onFailure", " Throwable " + t);
                    pointRequestPending = false;
                    FragmentManager fm = getSupportFragmentManager();
                    BillingFragment f = new BillingFragment();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.container, f);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
        }
    }

    void queryPurchases() {
        billingLifecycle.queryPurchases();
    }

    /**
     * Collects the SKU ids from skuItems in order; an empty skuItems passes an empty list.
     */
    void queryProductDetails() {
        List<String> skuList = new ArrayList<>();
        for (SkuItem item : skuItems)
            skuList.add(item.skuId);
        billingLifecycle.querySkuDetails(skuList);
    }

    /**
     * Copies a tab-split profile reply into preferences; it reads indexes up to 17 plus those in
     * ProfileOptions.profileTypeIds1, and numeric fields must parse or Integer.parseInt throws. An
     * empty nickname at index 1 also marks REGIST_CD as 1.
     */
    void saveProfile(ArrayList<String> result) {
        if (TextUtils.isEmpty(result.get(1)))
            CheeseUtils.putPrefInt(getApplicationContext(), "PREFS", "REGIST_CD", 1);
        CheeseUtils.putPrefString(getApplicationContext(), "PREFS", "PROFILE_NICK_NAME", result.get(1));
        CheeseUtils.putPrefInt(getApplicationContext(), "PREFS", "PROFILE_SEX_CD", Integer.parseInt(result.get(2)));
        CheeseUtils.putPrefString(getApplicationContext(), "PREFS", "PROFILE_ADDRESS", result.get(3));
        // Birth date at index 6 is split on "-", so "1990-04-12" stores year 1990, month 4 and day
        // 12.
        String[] birthSplit = result.get(6).split("-");
        CheeseUtils.putPrefInt(getApplicationContext(), "PREFS", "PROFILE_BIRTH_YEAR", Integer.parseInt(birthSplit[0]));
        CheeseUtils.putPrefInt(getApplicationContext(), "PREFS", "PROFILE_BIRTH_MONTH", Integer.parseInt(birthSplit[1]));
        CheeseUtils.putPrefInt(getApplicationContext(), "PREFS", "PROFILE_BIRTH_DAY", Integer.parseInt(birthSplit[2]));
        CheeseUtils.putPrefString(getApplicationContext(), "PREFS", "MAIL_ADDRESS", result.get(7));
        CheeseUtils.putPrefString(getApplicationContext(), "PREFS", "PASSWORD", result.get(8));
        CheeseUtils.putPrefString(getApplicationContext(), "PREFS", "PROFILE_INTRODUCTION", result.get(9));
        CheeseUtils.putPrefInt(getApplicationContext(), "PREFS", "PROFILE_HEIGHT_INT", Integer.parseInt(result.get(10)));
        String column = "";
        // Entry i of profileTypeIds1 gives the reply index stored under PROFILE_PARAM(i+1); for
        // example, if entry 0 is 11, result.get(11) becomes PROFILE_PARAM1.
        for (int i = 0; i < ProfileOptions.profileTypeIds1.length; i++) {
            switch (i) {
                case 0:
                    column = "PROFILE_PARAM1";
                    break;
                case 1:
                    column = "PROFILE_PARAM2";
                    break;
                case 2:
                    column = "PROFILE_PARAM3";
                    break;
                case 3:
                    column = "PROFILE_PARAM4";
                    break;
                case 4:
                    column = "PROFILE_PARAM5";
                    break;
            }
            CheeseUtils.putPrefInt(getApplicationContext(), "PREFS", column, Integer.parseInt(result.get(ProfileOptions.profileTypeIds1[i])));
        }
        CheeseUtils.putPrefInt(getApplicationContext(), "PREFS", "OPEN_LOCATION", Integer.parseInt(result.get(17)));
    }

    /**
     * Not cancelable by Back or outside taps; the positive button opens registration and the
     * negative button only closes the dialog.
     */
    public void showProfileDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.dialogMessage35))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.dialogMakeProfile), this::openRegistProfile)
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    /**
     * backStack is passed through to onPointConfirm or onPointCancel, which pop the current screen
     * when it is true.
     */
    public void showPointDialog(boolean backStack) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.dialogPointErrorMessage))
                .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> {
                    onPointConfirm(backStack, dialog, which);
                })
                .setNegativeButton(getString(R.string.dialogNo), (dialog, which) -> {
                    onPointCancel(backStack, dialog, which);
                })
                .show();
    }

    /**
     * Keeps the existing dialog when one is held; it cannot be cancelled by the user, so it stays
     * until dismissProgress.
     */
    void showProgress() {
        if (progressDialog != null) return;

        progressDialog = new CustomProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Same choice as showProfileDialog with a different message; the positive button goes through
     * openRegistProfileFromAlert.
     */
    public void showMakeProfileDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialogMessage21)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.dialogMakeProfile), this::openRegistProfileFromAlert)
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }
}
