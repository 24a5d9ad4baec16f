/*
 * Robolectric tests of points and payment: the point screen's balance and product list, purchases
 * handed to the app's billing lifecycle, and the web payment route through WebViewActivity. Here
 * the billing client is unavailable, so handIn gives the app a purchase through onPurchasesUpdated
 * directly and waits for the result dialog. Balances are checked on the server's Member under the
 * server's monitor, and stop ends the driver after each test.
 */
package net.md883.cheese;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Member;

@RunWith(RobolectricTestRunner.class)
public class PointTest {

    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Creates a female member with the given point balance.
     */
    private Member member(int points) {
        Member m = app.server.addMember("Hanako", 1, "1995-04-01", "日本, 東京都, 新宿区", 35.69, 139.70);
        m.points = points;
        return m;
    }

    /**
     * Formats n the way pointText shows a balance, so it can be compared as text.
     */
    private String points(int n) {
        return app.activity.getString(R.string.textPointValue, n);
    }

    /** Home's point button to the point screen with its balance. */
    private void pointScreen(int balance) {
        // Waits until the billing screen shows and its balance text matches.
        app.click(R.id.btnPoint).await(() -> app.shows(BillingFragment.class) && app.text(R.id.pointText).equals(points(balance)));
    }

    /**
     * Hands a purchase to the app as Google Play would (the test's own call: billing here is
     * unavailable and answers unpaid), and waits until the app has taken it up and settled.
     */
    private void handIn(String product, String token) throws JSONException {
        // Only productId and purchaseToken vary; the purchase arrives with purchaseState 0 and not
        // yet acknowledged.
        String json = "{\"orderId\":\"GPA.1234\",\"packageName\":\"net.md883.cheese\",\"productId\":\"" + product
                + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"" + token
                + "\",\"quantity\":1,\"acknowledged\":false}";
        // The dialog showing beforehand is recorded, so the wait below can tell when a new one has
        // appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        ((AppController) app.activity.getApplication()).getBillingLifecycle().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(new Purchase(json, "signature")));
        // A new dialog ends the wait unless it is a progress dialog still showing, so a progress
        // dialog that has already closed also counts as settled.
        app.await(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void pointScreenShowsBalanceAndProductsAndBillingIsUnavailable() {
        Member m = member(345);
        app.home(m);
        pointScreen(345);
        ListView list = app.view(R.id.listView);
        // The product list fills after loading and holds six products.
        app.await(() -> list.getAdapter().getCount() == 6);
        // Each row reads as the product id followed by " |".
        assertEquals("cheese1200 |", app.row(R.id.listView, 0));
        assertEquals("cheese24800 |", app.row(R.id.listView, 5));

        // Tapping a product gives the billing error dialog straight away, and the balance stays
        // 345.
        app.item(R.id.listView, 0);
        assertEquals(app.activity.getString(R.string.dialogGooglePlayBillingErrorMessage), app.message());
        synchronized (app.server) {
            assertEquals(345, m.points);
        }
    }

    @Test
    public void aHandedInPurchaseAddsItsPointsOnce() throws JSONException {
        Member m = member(500);
        app.home(m);
        pointScreen(500);

        // cheese1200 adds 120 points: 500 + 120 = 620.
        handIn("cheese1200", "token-1");
        assertEquals(app.activity.getString(R.string.dialogMessage34, "120"), app.message());
        synchronized (app.server) {
            assertEquals(620, m.points);
        }
        // Dismissing the dialog refreshes the shown balance to 620.
        app.answer(BUTTON_POSITIVE).await(() -> app.text(R.id.pointText).equals(points(620)));

        // The same token handed in again brings no dialog and adds nothing, so a token counts
        // once.
        handIn("cheese1200", "token-1");
        assertNull(AppDriver.dialog());
        synchronized (app.server) {
            assertEquals(620, m.points);
        }

        // An unknown product shows an error and leaves the balance unchanged.
        handIn("cheese99999", "token-2");
        assertEquals("購入された商品を確認できませんでした。", app.message());
        synchronized (app.server) {
            assertEquals(620, m.points);
        }
    }

    @Test
    public void webPaymentRouteOpensTheServersPageAndWebViewClosesOrShowsItsError() {
        // With isReject set to 1, the point button opens WebViewActivity instead of the billing
        // screen.
        app.server.isReject = 1;
        app.home(member(500)).click(R.id.btnPoint).await(() -> app.activity instanceof WebViewActivity);
        String url = app.server.url() + "pages/payment";
        // The WebViewActivity intent is found among the started intents and must carry the
        // server's payment page as url.
        Intent web = app.started.stream().filter(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(WebViewActivity.class.getName())).findFirst().get();
        assertEquals(url, web.getStringExtra("url"));
        assertEquals(url, shadowOf((WebView) app.view(R.id.webContent)).getLastLoadedUrl());
        // No plain-HTTP part of the page loads into it.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) app.view(R.id.webContent)).getSettings().getMixedContentMode());
        app.click(R.id.btnClose);
        assertTrue(app.activity.isFinishing());

        // Started without a url extra, the activity shows dialogErrorMessage and loads nothing,
        // and its close button still finishes it.
        Intent noUrl = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        app.activity = Robolectric.buildActivity(WebViewActivity.class, noUrl).setup().get();
        assertEquals(app.activity.getString(R.string.dialogErrorMessage), app.message());
        assertNull(shadowOf((WebView) app.view(R.id.webContent)).getLastLoadedUrl());
        app.answer(BUTTON_POSITIVE).click(R.id.btnClose);
        assertTrue(app.activity.isFinishing());
    }
}
