package net.md883.cheese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * Runs the app as Android would under Robolectric, against the stand-in server on 127.0.0.1:
 * starts StartupActivity, follows the activities it starts and lets the main looper run.
 */
class AppDriver {

    static final String DEVICE = "0123456789abcdef";

    final StubServer server;
    Activity activity;

    AppDriver() {
        server = StubServer.start(0);
        System.setProperty("cheese.api", server.url());
    }

    /** A device as Android gives it: its ANDROID_ID identifies it to the server. */
    AppDriver launch() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        return this;
    }

    /** Runs the main looper, following started activities, until the condition holds (or 20 s). */
    boolean until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            step();
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    void step() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    Fragment screen() {
        if (!(activity instanceof FragmentActivity)) return null;
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    boolean shows(Class<?> cls) {
        return cls.isInstance(screen());
    }

    static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The visible texts of the screen, and of a showing dialog. */
    String texts() {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        AlertDialog d = dialog();
        if (d != null) collect(d.getWindow().getDecorView(), sb.append("| dialog: "));
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText().toString().replace('\n', ' ')).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    String describe() {
        Fragment f = screen();
        return activity.getClass().getSimpleName() + (f == null ? "" : " / " + f.getClass().getSimpleName())
                + ": " + texts();
    }

    void stop() {
        server.stop();
        System.clearProperty("cheese.api");
    }
}
