package com.alvotia.core;

import android.Manifest;

/**
 * Permission checks for the process-wide context.
 */
public final class Permissions {
    private Permissions() {
    }

    public static boolean hasLocationPermission() {
        // Either fine or coarse is enough. Reads the process-wide context, so one must have been
        // set before this is called.
        return CoreUtils.hasPermission(AppContext.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                || CoreUtils.hasPermission(AppContext.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasWifiStatePermission() {
        return CoreUtils.hasPermission(AppContext.getContext(), Manifest.permission.ACCESS_WIFI_STATE);
    }
}
