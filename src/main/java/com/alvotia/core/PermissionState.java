package com.alvotia.core;

import android.location.Location;

import java.util.List;

/**
 * What the location and scan modules may use right now: permissions, and whether a location looks
 * trustworthy.
 */
public interface PermissionState {
    boolean isTrackingEnabled();

    /**
     * True when the location looks untrustworthy.
     */
    boolean isLocationFlagged(Location location);

    boolean isProviderAllowed(String provider);

    List<String> getProviders();

    boolean isWithinBounds(Location location);

    boolean isCellEnabled();

    boolean isWifiEnabled();

    boolean isGpsEnabled();

    boolean isNetworkEnabled();

    boolean hasWifiPermission();

    boolean isSensorActive();

    boolean isBatteryOptimized();

    boolean isBluetoothEnabled();

    boolean isAirplaneModeOff();

    boolean isScanEnabled();

    boolean isLocationSettingOn();

    boolean hasFineLocationPermission();

    boolean hasCoarseLocationPermission();

    /** Whether the Bluetooth scan permissions are held. */
    boolean hasPermissions();

    boolean isEnabled();
}
