/*
 * Robolectric tests of the app's start, each driving the app through AppDriver against its stub
 * server and checking the screen, preference or dialog that results. The four cases are a fresh
 * install, a registered member, a server that is down, and a version check that answers with an
 * update notice.
 */
package net.md883.cheese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Member;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private final AppDriver app = new AppDriver();

    /**
     * JUnit runs this after every test, even one whose assertion failed.
     */
    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void freshInstallReachesTheRegistrationForm() {
        app.launch();
        // The condition is a lambda so until can check it again; describe() is the failure
        // message.
        assertTrue(app.describe(), app.until(() -> app.shows(RegistFragment.class)));
        assertTrue(CheeseUtils.getPrefString(app.activity, "PREFS", "UID").length() > 0);
    }

    @Test
    public void registeredDeviceReachesHomeWithNicknameAndPoints() {
        Member m = app.server.addMember("Hanako", 1, "1995-04-01", "Japan, Tokyo, Shinjuku", 35.69, 139.70);
        // Set before home so the point text shows 345.
        m.points = 345;
        app.home(m);
        assertEquals(m.uid, CheeseUtils.getPrefString(app.activity, "PREFS", "UID"));
        assertTrue(app.describe(), app.texts().contains("Hanako"));
        // Expected text comes from the same resource, so its wording can change freely.
        assertEquals(app.activity.getString(R.string.textPointValue, 345),
                app.text(R.id.pointText));
    }

    @Test
    public void serverDownShowsTheErrorDialog() {
        // Stopped before launch, so the app's first request fails.
        app.server.stop();
        app.launch();
        assertTrue(app.describe(), app.until(() -> AppDriver.dialog() != null));
        AlertDialog d = AppDriver.dialog();
        assertEquals(app.activity.getString(R.string.dialogErrorMessage),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void updateNoticeStopsTheStartAndYesOpensItsUrl() {
        // Tab-separated reply: status, then the message checked below, then the URL the intent
        // must carry.
        app.server.checkVersionReply = "SUCCESS\t新しいバージョンをご利用ください。\thttps://example.com/update";
        app.launch();
        assertEquals("新しいバージョンをご利用ください。", app.message());
        app.answer(DialogInterface.BUTTON_POSITIVE);
        // The last started intent is the one the positive answer made.
        Intent view = app.started.get(app.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/update", view.getDataString());
        // The notice stops the start, so the registration form never appears.
        assertFalse(app.describe(), app.shows(RegistFragment.class));
    }
}
