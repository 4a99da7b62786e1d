package com.alvotia.core;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

/**
 * System services of the app context, wrapped.
 */
public final class SystemServices {

    private SystemServices() {
    }

    /**
     * Each call makes a new wrapper, and the manager inside may be null.
     */
    public static LocationManagerWrapper getLocationManager() {
        return new LocationManagerWrapper((LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE));
    }

    public static WifiManagerWrapper getWifiManager() {
        return new WifiManagerWrapper((WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE));
    }
}
