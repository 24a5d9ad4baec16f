package net.md883.cheese;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (README: the start command): the stand-in server, then StartupActivity as Android
 * launches it; prints each screen the app shows until it settles.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        AppDriver app = new AppDriver();
        try {
            app.launch();
            String last = "";
            // The run ends 3 s after the screen last changed, and after 30 s at most even if it
            // keeps changing.
            long settled = System.currentTimeMillis() + 3000;
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < settled && System.currentTimeMillis() < end) {
                app.step();
                String now = app.describe();
                if (!now.equals(last)) {
                    System.out.println("[screen] " + now);
                    last = now;
                    settled = System.currentTimeMillis() + 3000;
                }
            }
        } finally {
            // Stopping in finally shuts the server down even when launching throws.
            app.stop();
        }
    }
}
