package net.md883.cheese;

/**
 * Debug output, handed on to AppLog.
 */
public class LogUtils {

    public static void logDebugTagged(final String tag, final String text) {
        AppLog.logDebugTagged(tag, text);
    }
}
