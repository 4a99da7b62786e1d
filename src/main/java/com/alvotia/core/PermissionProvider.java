package com.alvotia.core;

import java.util.List;

/**
 * Answers which permissions the app declares and holds, and whether location may be used in the
 * current app state.
 */
public interface PermissionProvider {
    void register();

    /**
     * Switches the app state to background until the state next changes.
     */
    void setBackgroundMode();

    boolean hasPermission(String permission);

    boolean isGranted(String permission);

    /**
     * May return null rather than an empty list when no requested permissions are known.
     */
    List<String> getDeclaredPermissions();

    boolean hasBluetoothConnect();

    boolean hasBluetoothPermissions();

    boolean hasBluetoothScan();

    boolean hasActivityRecognition();

    boolean hasAnyLocationPermission();

    /**
     * Depends on the app state: in the background a background location grant is needed too.
     */
    boolean canUseAnyLocation();

    boolean canUseFineLocation();

    boolean hasBackgroundLocationPermission();

    boolean hasFineLocationPermission();

    boolean hasCoarseLocationPermission();

    boolean declaresBackgroundLocation();

    boolean hasReadExternalStorage();

    boolean hasWifiStatePermission();

    boolean hasChangeWifiStatePermission();

    boolean hasBootCompletedPermission();
}
