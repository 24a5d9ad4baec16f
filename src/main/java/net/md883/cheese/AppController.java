package net.md883.cheese;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;

import net.md883.cheese.billing.BillingClientLifecycle;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The app's Application: builds the API service and keeps the state shared by the screens.
 */
public class AppController extends Application {

    /** Campaign banner URL (see MainActivity.fetchCampaignBanner); "" when there is none. */
    public String bannerUrl = "";
    /** Advertising id, sent as android_advertising_id. */
    public String advertisingId;
    /** When true, MainActivity asks for the location permission. */
    public boolean askForLocation;
    /** The FCM device token has been registered with the server. */
    public boolean tokenRegistered;
    /** Set after sign-up: the first screen is MyProfileFragment. */
    public boolean justRegistered;
    /** False: points are bought in BillingFragment; true: on the web purchase page. */
    public boolean webPayment;
    public boolean loaded;

    /**
     * Created once and reused by every service that createApiService builds, so all calls share
     * one client.
     */
    private OkHttpClient httpClient;
    private BillingClientLifecycle billingLifecycle;

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase is initialised here, before any activity starts.
        FirebaseApp.initializeApp(this);
    }

    /**
     * The server is ProfileOptions.getBaseUrl(), or the system property cheese.api when it is set
     * (the stand-in server of runs and tests).
     */
    ApiService createApiService() {
        // A non-empty cheese.api wins; null and "" both fall back to the built-in server.
        String baseUrl = System.getProperty("cheese.api");
        if (TextUtils.isEmpty(baseUrl)) baseUrl = ProfileOptions.getBaseUrl();
        if (httpClient == null) httpClient = new OkHttpClient();
        // Each call builds a new service. Replies are posted to the main thread, so callbacks may
        // touch views directly.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(ApiService.class);
    }

    /**
     * Created on first use and kept for the app's life, so every screen gets the same
     * BillingClientLifecycle.
     */
    public BillingClientLifecycle getBillingLifecycle() {
        if (billingLifecycle == null) billingLifecycle = new BillingClientLifecycle(this);
        return billingLifecycle;
    }
}
