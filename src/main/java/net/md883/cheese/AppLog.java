/*
 * Sends debug messages to the Android log, under a fixed tag or a caller's tag, only while
 * ProfileOptions.isDebug() returns true.
 */
package net.md883.cheese;

import android.util.Log;

public class AppLog {

    private static final String logTag = "u";

    public static void logDebug(final String text) {
        if (ProfileOptions.isDebug()) {
            Log.d(logTag, text);
        }
    }

    public static void logDebugTagged(final String tag, final String text) {
        if (ProfileOptions.isDebug()) {
            Log.d(tag, text);
        }
    }

}
