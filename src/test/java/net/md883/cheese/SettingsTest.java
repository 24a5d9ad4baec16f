/*
 * Tests the settings area under Robolectric: the settings list and its location dialog, the
 * profile menu and its visibility screen, other settings, help, inquiries and closing the account.
 * Each test logs in a fresh member through home and walks screens with the driver, checking each
 * row by the "| value |" suffix of app.row and saved values in the member's server record under
 * synchronized(app.server). Cancelled dialogs leave rows and the server as they were; values reach
 * the server either on a confirmed dialog or on a screen's register button, and reopening a screen
 * shows the kept value again.
 */
package net.md883.cheese;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Member;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A fresh driver per test, since JUnit makes a new instance for each test method.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.stop();
    }

    private Member member() {
        // A registered female member in Shinjuku; the My Profile check looks for this address
        // text.
        return app.server.addMember("Hanako", 1, "1995-04-01", "日本, 東京都, 新宿区", 35.69, 139.70);
    }

    /** From Home to the settings list. */
    private void settings() {
        app.click(R.id.menuSetting).await(() -> app.shows(SettingFragment.class));
    }

    private String[] array(int id) {
        // Expected labels come from the app's array resources, so the checks follow whatever the
        // resources hold.
        return app.activity.getResources().getStringArray(id);
    }

    @Test
    public void settingsListAndItsLocationDialog() {
        Member m = member();
        app.home(m);
        settings();
        String[] locations = array(R.array.openLocations);
        // Six rows; row 3 starts at openLocations[1], matching openLocation 1 on the server.
        assertEquals(6, ((ListView) app.view(R.id.listView)).getAdapter().getCount());
        assertTrue(app.row(R.id.listView, 3), app.row(R.id.listView, 3).endsWith("| " + locations[1] + " |"));

        // Picking 0 and cancelling leaves the server value at 1.
        app.item(R.id.listView, 3).pick(0).answer(BUTTON_NEGATIVE);
        synchronized (app.server) {
            assertEquals(1, m.openLocation);
        }

        // Confirming stores 0; the row is awaited because it does not change at once.
        app.item(R.id.listView, 3).pick(0).answer(BUTTON_POSITIVE)
                .await(() -> app.row(R.id.listView, 3).endsWith("| " + locations[0] + " |"));
        synchronized (app.server) {
            assertEquals(0, m.openLocation);
        }

        // Back on Home and in again, the row shows the server's 0.
        app.click(R.id.btnFooterBack).await(() -> app.shows(HomeFragment.class));
        settings();
        assertTrue(app.row(R.id.listView, 3).endsWith("| " + locations[0] + " |"));
    }

    @Test
    public void profileMenuOpensTheFormVisibilityAndMyProfile() {
        app.home(member());
        settings();
        app.item(R.id.listView, 0).await(() -> app.shows(ProfileMenuFragment.class));
        // Row 1 shows the profile visibility, profileOpenCds[0] until it is changed.
        assertTrue(app.row(R.id.listView, 1).endsWith("| " + array(R.array.profileOpenCds)[0] + " |"));

        app.item(R.id.listView, 2).await(() -> app.shows(MyProfileFragment.class)
                && app.text(R.id.nicknameText).contains("Hanako"));
        assertTrue(app.describe(), app.texts().contains("日本, 東京都, 新宿区"));
        app.click(R.id.btnClose).await(() -> app.shows(ProfileMenuFragment.class));

        // Row 0 opens the profile form filled with the member's nickname.
        app.item(R.id.listView, 0).await(() -> app.shows(RegistProfileFragment.class)
                && app.text(R.id.nicknameText).equals("Hanako"));
        app.click(R.id.btnFooterBack).await(() -> app.shows(ProfileMenuFragment.class));

        app.item(R.id.listView, 1).await(() -> app.shows(ProfileOpenSettingFragment.class));
    }

    @Test
    public void profileVisibilityWithItsCustomListIsKeptAndShownAgain() {
        Member m = member();
        app.home(m);
        settings();
        app.item(R.id.listView, 0).await(() -> app.shows(ProfileMenuFragment.class));
        app.item(R.id.listView, 1).await(() -> app.shows(ProfileOpenSettingFragment.class));
        String[] shown = array(R.array.profileCustomOpenCds);
        // The custom list stays invisible until spinner position 1 is selected.
        assertEquals(View.INVISIBLE, app.view(R.id.listView).getVisibility());

        ((Spinner) app.view(R.id.openCdSpinner)).setSelection(1);
        app.await(() -> app.view(R.id.listView).getVisibility() == View.VISIBLE);
        app.item(R.id.listView, 2).pick(1).answer(BUTTON_POSITIVE);   // age: hidden
        app.item(R.id.listView, 0).pick(1).answer(BUTTON_NEGATIVE);   // nickname: cancelled
        // Row 2 reads shown[1] after its confirmed choice; row 0 keeps shown[0] because its dialog
        // was cancelled.
        assertTrue(app.row(R.id.listView, 2).endsWith("| " + shown[1] + " |"));
        assertTrue(app.row(R.id.listView, 0).endsWith("| " + shown[0] + " |"));

        // Saving sends all three keys: open_profile_open_cd "2" for spinner position 1, open_age
        // "1" for the hidden age, and open_nick_name unchanged at "0".
        app.click(R.id.btnRegist);
        assertEquals(app.activity.getString(R.string.dialogMessage25), app.message());
        synchronized (app.server) {
            assertEquals("2", m.settings.get("open_profile_open_cd"));
            assertEquals("1", m.settings.get("open_age"));
            assertEquals("0", m.settings.get("open_nick_name"));
        }
        app.answer(BUTTON_POSITIVE);

        app.click(R.id.btnFooterBack).await(() -> app.shows(ProfileMenuFragment.class));
        // The menu row now reads profileOpenCds[1], and reopening restores position 1, the visible
        // list and the hidden age.
        assertTrue(app.row(R.id.listView, 1).endsWith("| " + array(R.array.profileOpenCds)[1] + " |"));
        app.item(R.id.listView, 1).await(() -> app.shows(ProfileOpenSettingFragment.class));
        assertEquals(1, ((Spinner) app.view(R.id.openCdSpinner)).getSelectedItemPosition());
        assertEquals(View.VISIBLE, app.view(R.id.listView).getVisibility());
        assertTrue(app.row(R.id.listView, 2).endsWith("| " + shown[1] + " |"));
    }

    @Test
    public void otherSettingsAreKeptAndShownAgain() {
        Member m = member();
        app.home(m);
        settings();
        app.item(R.id.listView, 4).await(() -> app.shows(OtherSettingFragment.class));
        String[] coords = array(R.array.lockLocations), onOff = array(R.array.selectOnOff);
        // Other settings has five rows; row 4 of the settings list opened it.
        assertEquals(5, ((ListView) app.view(R.id.listView)).getAdapter().getCount());

        assertTrue(app.row(R.id.listView, 0).endsWith("| " + coords[0] + " |"));
        assertTrue(app.row(R.id.listView, 3).endsWith("| " + onOff[1] + " |"));   // on since the first start

        // Rows 0 and 3 are confirmed with coords[1] and onOff[0]; row 1's pick is cancelled and it
        // keeps onOff[0].
        app.item(R.id.listView, 0).pick(1).answer(BUTTON_POSITIVE);
        app.item(R.id.listView, 3).pick(0).answer(BUTTON_POSITIVE);
        app.item(R.id.listView, 1).pick(1).answer(BUTTON_NEGATIVE);
        assertTrue(app.row(R.id.listView, 0).endsWith("| " + coords[1] + " |"));
        assertTrue(app.row(R.id.listView, 1).endsWith("| " + onOff[0] + " |"));

        // Only the register button saves: coord becomes "1", and random, navi and alert are all
        // "0".
        app.click(R.id.btnRegist);
        assertEquals(app.activity.getString(R.string.dialogOtherSettingSaved), app.message());
        synchronized (app.server) {
            assertEquals("1", m.settings.get("coord"));
            assertEquals("0", m.settings.get("random"));
            assertEquals("0", m.settings.get("navi"));
            assertEquals("0", m.settings.get("alert"));
        }
        app.answer(BUTTON_POSITIVE);

        // Leaving and reopening shows the saved coords[1] and onOff[0].
        app.click(R.id.btnFooterBack).await(() -> app.shows(SettingFragment.class));
        app.item(R.id.listView, 4).await(() -> app.shows(OtherSettingFragment.class));
        assertTrue(app.row(R.id.listView, 0).endsWith("| " + coords[1] + " |"));
        assertTrue(app.row(R.id.listView, 3).endsWith("| " + onOff[0] + " |"));
    }

    @Test
    public void helpShowsTheServersArticle() {
        app.home(member());
        settings();
        // The check waits for the server's article text before looking at the title.
        app.item(R.id.listView, 5).await(() -> app.shows(ArticleFragment.class)
                && app.text(R.id.content).contains("プロフィールを登録すると"));
        assertEquals(app.activity.getString(R.string.titleHelp), app.text(R.id.title));
        app.click(R.id.btnClose).await(() -> app.shows(SettingFragment.class));
    }

    @Test
    public void inquiryNeedsATextAndASentOneIsKept() {
        Member m = member();
        app.home(m).click(R.id.menuInquiry).await(() -> app.shows(InquiryFragment.class));

        // Sending with nothing typed gives dialogMessage30.
        app.click(R.id.btnSend);
        assertEquals(app.activity.getString(R.string.dialogMessage30), app.message());
        app.answer(BUTTON_POSITIVE);

        // A text of spaces alone is refused too, with a different message, and nothing is stored.
        app.type(R.id.message, "   ").click(R.id.btnSend);
        assertEquals("お問い合わせ内容を入力してください。", app.message());
        app.answer(BUTTON_POSITIVE);
        assertTrue(app.server.inquiries().isEmpty());

        // A real text gives dialogMessage11, empties the field and is stored as member id, a tab,
        // then the text.
        app.type(R.id.message, "How do I hide my age?").click(R.id.btnSend);
        assertEquals(app.activity.getString(R.string.dialogMessage11), app.message());
        assertEquals("", app.text(R.id.message));
        assertEquals(List.of(m.id + "\tHow do I hide my age?"), app.server.inquiries());

        // Left and opened again, the screen keeps one keyboard listener, not one more each time.
        int listeners = app.layoutListeners();
        app.answer(BUTTON_POSITIVE).click(R.id.btnFooterHome).await(() -> app.shows(HomeFragment.class))
                .click(R.id.menuInquiry).await(() -> app.shows(InquiryFragment.class));
        assertEquals(listeners, app.layoutListeners());
    }

    @Test
    public void closingTheAccountLeavesAProvisionalMember() {
        Member m = member();
        app.home(m);
        settings();
        app.item(R.id.listView, 4).await(() -> app.shows(OtherSettingFragment.class));
        // Without its reasons, the screen stays when its button is tapped.
        app.server.replies.put("secessions/getOptions", "FAILED\t混み合っています。");
        app.item(R.id.listView, 4).await(() -> app.texts().contains("混み合っています。"));
        app.server.replies.clear();
        // With no reasons loaded, tapping the button keeps the reason screen.
        app.answer(BUTTON_POSITIVE).click(R.id.btnSecession);
        assertTrue(app.shows(SecessionSelectFragment.class));
        app.click(R.id.btnFooterBack).await(() -> app.shows(OtherSettingFragment.class));
        // With the replies cleared, reopening loads four reasons; child 2 is the third.
        app.item(R.id.listView, 4).await(() -> app.shows(SecessionSelectFragment.class)
                && ((RadioGroup) app.view(R.id.radioGroup)).getChildCount() == 4);
        ((RadioGroup) app.view(R.id.radioGroup)).getChildAt(2).performClick();
        app.click(R.id.btnSecession).await(() -> app.shows(SecessionFragment.class));

        app.click(R.id.btnSecession);
        assertEquals(app.activity.getString(R.string.dialogMessage32), app.message());
        // The device now holds REGIST_CD 1 and the server's member is no longer registered.
        assertEquals(1, CheeseUtils.getPrefInt(app.activity, "PREFS", "REGIST_CD"));
        assertEquals(1, app.server.secessions().size());
        // The stored secession starts with the member id and reason 3, one more than the chosen
        // child index 2.
        assertTrue(app.server.secessions().get(0).startsWith(m.id + "\t3\t"));
        assertFalse(app.server.memberByUid(m.uid).registered());
        app.answer(BUTTON_POSITIVE);
        assertTrue(app.activity.isFinishing());

        // Relaunching lands on Home; waiting for the point text means Home has its data.
        app.launch().await(() -> app.shows(HomeFragment.class) && app.text(R.id.pointText).length() > 0);
        settings();
        // As a provisional member the profile row gives dialogMessage21 and the settings list
        // stays.
        app.item(R.id.listView, 0);
        assertEquals(app.activity.getString(R.string.dialogMessage21), app.message());
        assertTrue(app.shows(SettingFragment.class));
    }
}
