package com.alvotia.core;

import android.util.Log;

/**
 * The SDK's messages to the host app's developer, under one log tag.
 */
public final class Logger {
    /**
     * Every developer-facing message shares this one tag, unlike the per-class tags from LogTags.
     */
    private static final String TAG = "Alvotia";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
