package com.dranotix.presencesdk.util;

/**
 * The SDK's log, over {@link android.util.Log}.
 */
public final class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
