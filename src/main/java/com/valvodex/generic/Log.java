/*
 * Formats with String.format before logging under the one tag, so a message passed without
 * arguments must still escape any percent sign.
 */
package com.valvodex.generic;

/**
 * Formatted logging to android.util.Log under one tag.
 */
public class Log {
    private static final String TAG = "Valvodex";

    public static void d(String format, Object... args) {
        android.util.Log.d(TAG, String.format(format, args));
    }

    public static void i(String format, Object... args) {
        android.util.Log.i(TAG, String.format(format, args));
    }
}
