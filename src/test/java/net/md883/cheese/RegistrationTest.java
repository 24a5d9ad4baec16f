/*
 * Drives the app's sign-up paths under Robolectric through an AppDriver that launches the
 * activity, taps and types into views, answers dialogs and waits on conditions, against a stub
 * server whose members the tests create and inspect. The cases cover form validation, reaching an
 * area with location off or on, the legal texts, moving an account to this device by mail and
 * password, and the store-review start-up. Server-side Member fields are read or written only
 * inside synchronized(app.server), and one test holds that lock on purpose to keep a reply from
 * arriving. JUnit makes a new test instance per method, so each test starts with its own driver.
 */
package net.md883.cheese;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.widget.GridView;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Member;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * A fresh driver per test, because JUnit builds a new RegistrationTest instance for each test
     * method.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        // Runs after each test, failing ones included, so the driver is stopped before the next
        // test starts.
        app.stop();
    }

    private String string(int id) {
        return app.activity.getString(id);
    }

    private String uid() {
        // The UID the app saved in its PREFS preferences; comparing it with a server member's uid
        // shows which account the device is now bound to.
        return CheeseUtils.getPrefString(app.activity, "PREFS", "UID");
    }

    private LocationManager locationManager(Context context) {
        // The cast is needed because getSystemService returns Object; shadowOf on the result lets
        // a test switch location providers on and off.
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void signUpShowsItsErrorsThenReachesMyProfileWithTheMemberOnTheServer() {
        app.launch().await(() -> app.shows(RegistFragment.class));
        // Submitting the empty form gives one dialog that lists every missing field, joined by
        // newlines in the order nickname, age, address, terms.
        app.click(R.id.btnSignUp);
        assertEquals(String.join("\n", string(R.string.errorEmptyNickname), string(R.string.errorEmptyAge),
                string(R.string.errorEmptyAddress), string(R.string.errorConfirmTerms)), app.message());
        app.answer(BUTTON_POSITIVE);

        // Location off: the area field opens the prefecture dialog, then the server's cities.
        shadowOf(locationManager(app.activity)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.click(R.id.btnFemale).type(R.id.nicknameText, "Sakura").type(R.id.ageText, "17").click(R.id.addressText);
        // The assertion below shows that index 13 in the prefecture list and index 1 in the
        // server's city list give this area; each pick is confirmed with the positive button.
        app.pick(13).answer(BUTTON_POSITIVE).pick(1).answer(BUTTON_POSITIVE);
        assertEquals("日本, 神奈川県, 川崎市", app.text(R.id.addressText));
        // With the terms checked and age 17, only the minimum age rule fails, so the dialog holds
        // that single message.
        app.click(R.id.checkboxImage).click(R.id.btnSignUp);
        assertEquals("18歳未満の方はご利用いただけません。", app.message());
        app.answer(BUTTON_POSITIVE);

        // Retyping 25 clears the last error; My Profile showing the typed nickname is the sign
        // that the server accepted the sign-up.
        app.type(R.id.ageText, "25").click(R.id.btnSignUp);
        app.await(() -> app.shows(MyProfileFragment.class) && app.text(R.id.nicknameText).equals("Sakura"));
        // The member is looked up by the UID the app stored, which ties the saved preference to
        // the server record.
        Member m = app.server.memberByUid(uid());
        synchronized (app.server) {
            assertEquals("Sakura", m.nickname);
            // Sex 1 is the value stored after tapping the female button.
            assertEquals(1, m.sex);
            assertEquals(25, m.age());
            assertEquals("日本, 神奈川県, 川崎市", m.address);
        }
    }

    /** The device's Geocoder, which finds a place abroad wherever it is asked. */
    @Implements(Geocoder.class)
    public static class GeocoderAbroad {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address abroad = new Address(Locale.JAPAN);
            abroad.setCountryName("アメリカ合衆国");
            abroad.setCountryCode("US");
            return List.of(abroad);
        }
    }

    @Test
    @Config(shadows = GeocoderAbroad.class)
    public void areaWithLocationGrantedEndsAtThePrefectureDialogWithoutProgress() {
        // The position is set before launch, so it is already in place when the area field is
        // tapped.
        app.locatedAt(35.53, 139.70);
        app.launch().await(() -> app.shows(RegistFragment.class));
        // With GPS on, the area field opens the map screen instead of the prefecture dialog of the
        // first test.
        shadowOf(locationManager(app.activity)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // Waiting also for the child map fragment ensures the map screen is fully built before OK
        // is tapped.
        app.click(R.id.addressText).await(() -> app.shows(RegistMapFragment.class)
                && app.screen().getChildFragmentManager().findFragmentById(R.id.map) != null);
        app.step();
        // The Geocoder finds a place abroad: the map's OK falls back to choosing a prefecture.
        app.click(R.id.btnOk).await(() -> AppDriver.dialog() != null);
        assertEquals(string(R.string.textPrefecture), shadowOf(AppDriver.dialog()).getTitle().toString());
        // Only a CustomProgressDialog that is still showing fails this check; dismissed ones are
        // ignored.
        assertFalse("progress dialog still up", ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomProgressDialog && d.isShowing()));
        app.answer(BUTTON_NEGATIVE);
        assertTrue(app.describe(), app.shows(RegistFragment.class));
        // Cancelled, the place abroad is no area: sign-up still asks for one.
        app.type(R.id.nicknameText, "Sakura").type(R.id.ageText, "25").click(R.id.checkboxImage).click(R.id.btnSignUp);
        // Nickname, age and terms are filled, so the address error alone shows that the place
        // abroad did not become the area.
        assertEquals(string(R.string.errorEmptyAddress), app.message());
    }

    @Test
    public void locationLostWhileWaitingGivesThePrefecturesAndALaterFixNoMap() {
        // The driver helper plays out the whole location scenario; the checks are that the
        // prefecture dialog is up and the later fix opened no map.
        app.launch().await(() -> app.shows(RegistFragment.class)).areaWhileLocationGoesOffThenFixesAt(35.53, 139.70);
        assertEquals(string(R.string.textPrefecture), shadowOf(AppDriver.dialog()).getTitle().toString());
        assertFalse(app.describe(), app.shows(RegistMapFragment.class));
    }

    @Test
    public void termsPrivacyAndLawShowTheServersTexts() {
        app.launch().await(() -> app.shows(RegistFragment.class));
        // Three parallel arrays: index i pairs a link with its title resource and a phrase
        // expected in the server's text.
        int[] links = {R.id.terms, R.id.privacy, R.id.law};
        int[] titles = {R.string.titleTerms, R.string.titlePrivacyPolicy, R.string.titleLaw};
        String[] excerpts = {"第1条（適用）", "当社は、会員の個人情報を", "販売価格：各購入画面に表示"};
        for (int i = 0; i < links.length; i++) {
            // Waiting for non-empty content means the server's text arrived, not just that the
            // screen opened.
            app.click(links[i]).await(() -> app.shows(TermsFragment.class) && app.text(R.id.content).length() > 0);
            assertEquals(string(titles[i]), app.text(R.id.title));
            assertTrue(app.text(R.id.content), app.text(R.id.content).contains(excerpts[i]));
            app.click(R.id.btnClose).await(() -> app.shows(RegistFragment.class));
        }
        // Closed before its text comes, the screen takes no reply; opened again, it reads the text.
        synchronized (app.server) {
            // While this block holds the server's lock the stub cannot reply, so the screen opens
            // and closes before any text comes.
            app.click(R.id.terms).await(() -> app.shows(TermsFragment.class));
            app.click(R.id.btnClose).await(() -> app.shows(RegistFragment.class));
        }
        // After the lock is released, reopening must still load the terms text, excerpt 0.
        app.click(R.id.terms).await(() -> app.shows(TermsFragment.class) && app.text(R.id.content).contains(excerpts[0]));
    }

    @Test
    public void transferBeforeLogInRestartsAsThatMember() {
        // A registered member whose mail and password are set under the lock, so the device can be
        // moved to it.
        Member m = app.server.addMember("Taro", 0, "1990-05-05", "日本, 東京都, 新宿区", 35.69, 139.70);
        synchronized (app.server) {
            m.mail = "taro@example.com";
            m.password = "secret1";
        }
        app.launch().await(() -> app.shows(RegistFragment.class));
        // The transfer screen is reached from the sign-up form, before any login.
        app.click(R.id.textSucceed).await(() -> app.shows(RegistrationSucceedFragment.class));
        // Submitting with nothing typed gives dialogMessage26; a wrong password then gives the
        // server's mismatch message.
        app.click(R.id.btnSubmit);
        assertEquals(string(R.string.dialogMessage26), app.message());
        app.answer(BUTTON_POSITIVE);
        app.type(R.id.mailAddress, "taro@example.com").type(R.id.password, "wrong").click(R.id.btnSubmit);
        assertEquals("メールアドレスまたはパスワードが正しくありません。", app.message());
        app.answer(BUTTON_POSITIVE);

        app.type(R.id.password, "secret1").click(R.id.btnSubmit);
        assertEquals(string(R.string.dialogMessage33), app.message());
        app.answer(BUTTON_POSITIVE);
        // startsWith, since the nickname view holds more text after the name and a space.
        app.await(() -> app.shows(HomeFragment.class) && app.text(R.id.nicknameText).startsWith("Taro "));
        // The device now holds Taro's UID, and the server has recorded this device on his member.
        assertEquals(m.uid, uid());
        synchronized (app.server) {
            assertEquals(AppDriver.DEVICE, m.device);
        }
        // No query recorded by the stub server contains the word password.
        assertTrue(app.server.queries.stream().noneMatch(q -> q.contains("password")));
    }

    @Test
    public void mailAddressWhileLoggedInThenTransferOnASecondInstall() {
        Member a = app.server.addMember("Akiko", 1, "1992-02-02", "日本, 大阪府, 大阪市", 34.69, 135.50);
        Member b = app.server.addMember("Bunta", 0, "1988-08-08", "日本, 福岡県, 福岡市", 33.59, 130.40);
        // home(a) starts the app logged in as Akiko; bnSucceed on Home leads to the transfer
        // description.
        app.home(a).click(R.id.bnSucceed).await(() -> app.shows(DescriptionSucceedFragment.class));
        app.click(R.id.btnMailAddress).await(() -> app.shows(MailAddressFragment.class));
        // An address without a domain is refused; the retry below keeps the typed password and
        // only corrects the mail.
        app.type(R.id.mailAddress, "akiko@").type(R.id.password, "pass1234").click(R.id.btnSave);
        assertEquals("メールアドレスを正しく入力してください。", app.message());
        app.answer(BUTTON_POSITIVE);
        app.type(R.id.mailAddress, "akiko@example.com").click(R.id.btnSave);
        assertEquals(string(R.string.dialogMessage27), app.message());
        app.answer(BUTTON_POSITIVE);
        // The server keeps the mail and password exactly as typed.
        synchronized (app.server) {
            assertEquals("akiko@example.com", a.mail);
            assertEquals("pass1234", a.password);
        }
        // Left and opened again, the screen keeps one keyboard listener, not one more each time.
        int listeners = app.layoutListeners();
        app.click(R.id.btnFooterBack).await(() -> app.shows(DescriptionSucceedFragment.class))
                .click(R.id.btnMailAddress).await(() -> app.shows(MailAddressFragment.class));
        assertEquals(listeners, app.layoutListeners());

        // A second install, where Bunta is logged in: no preferences of the first one.
        app.switchTo(b).click(R.id.bnSucceed).await(() -> app.shows(DescriptionSucceedFragment.class));
        // Akiko's credentials, typed on Bunta's install, move this device to Akiko.
        app.click(R.id.btnSucceed).await(() -> app.shows(SucceedFragment.class));
        app.type(R.id.mailAddress, "akiko@example.com").type(R.id.password, "pass1234").click(R.id.btnSubmit);
        assertEquals(string(R.string.dialogMessage33), app.message());
        app.answer(BUTTON_POSITIVE);
        app.await(() -> app.shows(HomeFragment.class) && app.text(R.id.nicknameText).startsWith("Akiko "));
        assertEquals(a.uid, uid());
        synchronized (app.server) {
            assertEquals(AppDriver.DEVICE, a.device);
        }
        assertTrue(app.server.queries.stream().noneMatch(q -> q.contains("password")));
    }

    @Test
    public void storeReviewShowsTheImageGridAndEndsAtTheServersNotice() {
        // With inspectStartUpCount at 1, launch shows the notice that new sign-ups are closed over
        // a thumbnail grid instead of the form.
        app.server.inspectStartUpCount = 1;
        app.launch();
        assertEquals("ご利用ありがとうございます。ただいま新規登録を受け付けておりません。", app.message());
        assertTrue(app.describe(), app.shows(RegistUserListFragment.class));
        assertTrue(((GridView) app.view(R.id.thumbnailGrid)).getAdapter().getCount() > 0);
        // Dismissing the notice finishes the activity.
        app.answer(BUTTON_POSITIVE);
        assertTrue(app.activity.isFinishing());
    }
}
