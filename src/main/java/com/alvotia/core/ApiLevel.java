package com.alvotia.core;

import android.os.Build;

/**
 * Checks of the device's API level.
 */
public final class ApiLevel {
    private ApiLevel() {
    }

    /**
     * True on Android 8.0 (O, API 26) and later.
     */
    public static boolean isAtLeast26() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
