/*
 * Ties one Google Play BillingClient to a lifecycle: it is built and connected on ON_CREATE, then
 * disconnected and dropped on ON_DESTROY. Once setup reports OK, it queries owned in-app
 * purchases. That query and Google Play's purchase updates both post their list to the same
 * LiveData, so observers handle restored and new purchases alike. Product details from
 * querySkuDetails are cached by SKU, and launchBillingFlow needs that cache filled before a
 * purchase can start. The query, launch and consume calls do nothing, or return
 * SERVICE_DISCONNECTED, while the client is absent or not ready.
 */
package net.md883.cheese.billing;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md883.cheese.AppLog;

/**
 * Google Play Billing client, connected while its lifecycle owner (MainActivity) lives. Purchases
 * reported by Google Play are posted to purchaseUpdates.
 */
public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {
    public static final String TAG = BillingClientLifecycle.class.getSimpleName();

    /**
     * Written with postValue, which works from any thread; LiveData keeps only the latest value,
     * so two posts made before observers run deliver only the second list.
     */
    public final MutableLiveData<List<Purchase>> purchaseUpdates = new MutableLiveData<>();
    /**
     * Filled asynchronously, so it is empty until the first details response; entries are replaced
     * per SKU and never removed.
     */
    public final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * The Application context builds the client, so the client holds no activity.
     */
    private final Application app;
    private BillingClient billingClient;

    public BillingClientLifecycle(Application app) {
        this.app = app;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        // Keeps a repeated ON_CREATE from building a second client.
        if (billingClient != null) return;
        billingClient = BillingClient.newBuilder(app)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The outcome arrives in onBillingSetupFinished or onBillingServiceDisconnected on this
        // object.
        billingClient.startConnection(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (billingClient == null) return;
        billingClient.endConnection();
        // Cleared so that isReady turns false and a later create builds a fresh client.
        billingClient = null;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        AppLog.logDebugTagged(TAG, "onBillingSetupFinished " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        // Any other code is only logged, and purchases are not queried.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            queryPurchases();
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only logged; no reconnection is attempted here.
        AppLog.logDebugTagged(TAG, "onBillingServiceDisconnected");
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        AppLog.logDebugTagged(TAG, "onPurchasesUpdated " + billingResult.getResponseCode());
        // Cancelled or failed purchases, and a null list, post nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
            purchaseUpdates.postValue(purchases);
    }

    private boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    public void queryPurchases() {
        if (!isReady()) return;
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
            AppLog.logDebugTagged(TAG, "onQueryPurchasesResponse " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
                purchaseUpdates.postValue(purchases);
        });
    }

    public void querySkuDetails(List<String> skuList) {
        if (!isReady()) return;
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            AppLog.logDebugTagged(TAG, "onSkuDetailsResponse " + billingResult.getResponseCode());
            // A failed query leaves the cache as it was.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) return;
            for (SkuDetails skuDetails : skuDetailsList)
                skuDetailsMap.put(skuDetails.getSku(), skuDetails);
        });
    }

    public SkuDetails getSkuDetails(String sku) {
        // Null until details for this SKU have arrived through querySkuDetails.
        return skuDetailsMap.get(sku);
    }

    /**
     * Returns the billing response code: OK only when Google Play's purchase screen was launched.
     */
    public int launchBillingFlow(Activity activity, String sku, String obfuscatedAccountId) {
        // Not ready gives SERVICE_DISCONNECTED, and an uncached SKU gives ITEM_UNAVAILABLE,
        // without calling Google Play.
        if (!isReady()) return BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
        SkuDetails skuDetails = skuDetailsMap.get(sku);
        if (skuDetails == null) return BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(obfuscatedAccountId)
                .build();
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        AppLog.logDebugTagged(TAG, "launchBillingFlow " + billingResult.getResponseCode());
        return billingResult.getResponseCode();
    }

    public void consumePurchase(Purchase purchase) {
        if (!isReady()) return;
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // The consume result is only logged; purchaseUpdates is not refreshed here.
        billingClient.consumeAsync(params, (billingResult, purchaseToken) ->
                AppLog.logDebugTagged(TAG, "onConsumeResponse " + billingResult.getResponseCode() + " " + purchaseToken));
    }
}
