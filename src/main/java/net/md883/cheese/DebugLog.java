package net.md883.cheese;

/**
 * Debug output, handed on to AppLog.
 */
public class DebugLog {

    public static void logDebug(final String text) {
        AppLog.logDebug(text);
    }

    public static void logDebugTagged(final String tag, final String text) {
        AppLog.logDebugTagged(tag, text);
    }

    public static void print(final String tag, final String text) {
        AppLog.logDebugTagged(tag, text);
    }
}
