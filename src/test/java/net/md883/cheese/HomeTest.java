/*
 * Robolectric tests of the Home screen, driven through AppDriver against the test server held in
 * app.server. Each test seeds members, messages or reply overrides on the server, opens Home for a
 * member, taps views and waits with await until a condition holds, then checks screen text and the
 * server's Member fields. Member fields are read inside synchronized (app.server), so they are not
 * read in the middle of the server's own updates. The @After method stops the driver after every
 * test.
 */
package net.md883.cheese;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Member;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * JUnit 4 makes a new instance for each test method, so every test gets its own driver and
     * server.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        // Runs after each test, including one that fails, so no test leaves a driver running for
        // the next.
        app.stop();
    }

    @Test
    public void homeShowsTheMembersValuesAndTheNewsPopup() {
        // The second argument selects the sex; 1 is shown below as textFemale, so the profile
        // values are looked up in the female option arrays.
        Member m = app.server.addMember("Hanako", 1, "1995-04-01", "Japan, Tokyo, Shinjuku", 35.69, 139.70);
        m.height = 158;
        // param1 = 2 and param2 = 1 are indexes into the first and second female option arrays:
        // prof1Text must show prof1[2] and prof2Text must show prof2[1].
        m.param1 = 2;
        m.param2 = 1;
        m.points = 345;
        // Two unread system messages give "2" on both badges, because this member has no personal
        // messages.
        app.server.addSystemMessage(m.id, "one");
        app.server.addSystemMessage(m.id, "two");
        // Setting checkInformations to 1 makes Home open the news popup that is closed further
        // down.
        app.server.checkInformations = 1;
        app.home(m);
        // The nickname line is the nickname, a space, then the age formatted by textAgeValue from
        // the birth date.
        assertEquals("Hanako " + app.activity.getString(R.string.textAgeValue, m.age()), app.text(R.id.nicknameText));
        assertEquals(app.activity.getString(R.string.textFemale), app.text(R.id.sexText));
        assertEquals("Japan, Tokyo, Shinjuku", app.text(R.id.addressText));
        assertEquals(app.activity.getString(R.string.textHeightValue, 158), app.text(R.id.heightText));
        String[] prof1 = app.activity.getResources().getStringArray(ProfileOptions.femaleProfileParamIds[0]);
        String[] prof2 = app.activity.getResources().getStringArray(ProfileOptions.femaleProfileParamIds[1]);
        assertEquals(prof1[2], app.text(R.id.prof1Text));
        assertEquals(prof2[1], app.text(R.id.prof2Text));
        assertEquals(app.activity.getString(R.string.textPointValue, 345), app.text(R.id.pointText));
        // The badge only becomes visible once the unread counts arrive from the server, so the
        // test waits for it rather than reading at once.
        app.await(() -> app.view(R.id.unreadSystemMessageBadge).getVisibility() == View.VISIBLE);
        assertEquals("2", app.text(R.id.unreadSystemMessageBadge));
        assertEquals("2", app.text(R.id.unreadMessageBadge));
        // The news popup lies over Home until its close button is tapped.
        app.await(() -> app.activity.findViewById(R.id.btnClose) != null);
        app.click(R.id.btnClose);
        // After btnClose the popup's views are gone from the hierarchy while Home remains.
        assertNull(app.activity.findViewById(R.id.btnClose));
        assertTrue(app.shows(HomeFragment.class));
    }

    @Test
    public void menuAndFooterOpenTheirScreens() {
        Member m = app.server.addMember("Taro", 0, "1990-01-01", "Japan, Tokyo, Shinjuku", 35.69, 139.70);
        // Each return to Home asks for the unread counts; a short reply leaves the badges as they are.
        app.server.replies.put("messages/getSeparateUnreadCount", "SUCCESS\t0\t1");
        app.home(m);
        // menu[i] must open screens[i], so both arrays need the same length and order.
        int[] menu = {R.id.menuMessageList, R.id.menuSearch, R.id.menuHistory, R.id.menuSetting, R.id.menuInquiry, R.id.menuPoint};
        Class<?>[] screens = {MessageListFragment.class, SearchThumbnailFragment.class, VisitLogFragment.class,
                SettingFragment.class, InquiryFragment.class, BillingFragment.class};
        for (int i = 0; i < menu.length; i++) {
            Class<?> screen = screens[i];
            app.click(menu[i]).await(() -> app.shows(screen));
            // the footer's back and home both lead to Home again
            app.click(i % 2 == 0 ? R.id.btnFooterBack : R.id.btnFooterHome).await(() -> app.shows(HomeFragment.class));
        }
        // Terms is left through its own close button rather than the footer.
        app.click(R.id.menuTerms).await(() -> app.shows(TermsFragment.class));
        app.click(R.id.btnClose).await(() -> app.shows(HomeFragment.class));
        app.click(R.id.btnFooterPoint).await(() -> app.shows(BillingFragment.class));
    }

    @Test
    public void aProvisionalMembersHistoryWaitsBehindTheMakeProfileDialog() {
        // Empty nickname, birth date and address with zero coordinates make a provisional member.
        app.home(app.server.addMember("", 0, "", "", 0, 0));
        // For this member the history menu brings up dialogMessage21 instead of opening the visit
        // log, and Home stays underneath.
        app.click(R.id.menuHistory).await(() -> AppDriver.dialog() != null);
        assertEquals(app.activity.getString(R.string.dialogMessage21), app.message());
        assertTrue(app.shows(HomeFragment.class));
        app.answer(DialogInterface.BUTTON_POSITIVE).await(() -> app.shows(RegistProfileFragment.class));
    }

    @Test
    public void editingTheOwnProfileSavesValuesAndThePickedImage() throws IOException {
        Member m = app.server.addMember("Taro", 0, "1990-01-01", "Japan, Tokyo, Shinjuku", 35.69, 139.70);
        app.home(m);
        // The form appears before its fields are filled, so the test also waits for the nickname
        // field to hold the stored value.
        app.click(R.id.thumbnail).await(() -> app.shows(RegistProfileFragment.class) && app.text(R.id.nicknameText).equals("Taro"));
        // Clearing the nickname and saving is refused with errorEmptyNickname; the positive answer
        // only dismisses that error.
        app.type(R.id.nicknameText, "").click(R.id.btnRegist).await(() -> AppDriver.dialog() != null);
        assertEquals(app.activity.getString(R.string.errorEmptyNickname), app.message());
        app.answer(DialogInterface.BUTTON_POSITIVE);

        byte[] png = AppDriver.png();
        app.type(R.id.nicknameText, "Jiro").type(R.id.heightText, "181").type(R.id.selfIntroductionText, "Hello there");
        app.click(R.id.thumbnailImage).pickImage(png, false);
        // imageSelectedText turning visible shows that the picked image was taken up.
        app.await(() -> app.view(R.id.imageSelectedText).getVisibility() == View.VISIBLE);
        // Waits for dialogMessage31 specifically, since a dialog of some other kind may be showing
        // first.
        app.click(R.id.btnRegist).await(() -> AppDriver.dialog() != null
                && app.message().equals(app.activity.getString(R.string.dialogMessage31)));
        String image;
        synchronized (app.server) {
            assertEquals("Jiro", m.nickname);
            assertEquals(181, m.height);
            assertEquals("Hello there", m.introduction);
            image = m.image;
        }
        // The path is also the assertion's message, so a failure shows the path that was stored.
        assertTrue(image, image.endsWith(".png"));
        // Bytes fetched from the server URL plus the stored path must equal the PNG that was
        // picked.
        assertArrayEquals(png, AppDriver.served(app.server.url() + image));
        app.answer(DialogInterface.BUTTON_POSITIVE).click(R.id.btnFooterHome)
                .await(() -> app.shows(HomeFragment.class) && app.text(R.id.nicknameText).startsWith("Jiro"));
        assertEquals(app.activity.getString(R.string.textHeightValue, 181), app.text(R.id.heightText));
    }

    @Test
    public void locationLostWhileEditingTheAreaGivesThePrefecturesAndALaterFixNoMap() {
        Member m = app.server.addMember("Taro", 0, "1990-01-01", "Japan, Tokyo, Shinjuku", 35.69, 139.70);
        app.home(m).click(R.id.thumbnail).await(() -> app.shows(RegistProfileFragment.class) && app.text(R.id.nicknameText).equals("Taro"));
        // Per the assertions, the area step ends on the prefecture list, and the later fix at
        // 35.53, 139.70 does not open the map.
        app.areaWhileLocationGoesOffThenFixesAt(35.53, 139.70);
        assertEquals(app.activity.getString(R.string.textPrefecture), shadowOf(AppDriver.dialog()).getTitle().toString());
        // describe() serves as the failure message, reporting the screen actually shown.
        assertFalse(app.describe(), app.shows(RegistMapFragment.class));
    }

    @Test
    public void theLastKnownPlaceIsSentWithUsersInit() {
        Context context = RuntimeEnvironment.getApplication();
        // The location is set before Home opens, so Home can store it in the preferences.
        app.locatedAt(34.69, 135.50);
        Member m = app.server.addMember("Taro", 0, "1990-01-01", "Japan, Tokyo, Shinjuku", 35.69, 139.70);
        app.home(m);
        // Home takes the place; the next start sends it with users/init.
        app.await(() -> CheeseUtils.getPrefString(context, "PREFS", "LATITUDE").equals("34.69"));
        synchronized (app.server) {
            // The first visit does not send the place, so the server still holds 0.
            assertEquals(0, m.nowLatitude, 0);
        }
        // A non-empty point text shows that Home has received its data from this second start.
        app.launch().await(() -> app.shows(HomeFragment.class) && app.text(R.id.pointText).length() > 0);
        synchronized (app.server) {
            // After the restart the server holds both coordinates, compared within 1e-9.
            assertEquals(34.69, m.nowLatitude, 1e-9);
            assertEquals(135.50, m.nowLongitude, 1e-9);
        }
    }
}
