package com.alvotia.core;

import android.Manifest;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Permission checks plus the app state, FOREGROUND or BACKGROUND, taken from DrmEvents; that state
 * decides which location use is allowed.
 */
public class PermissionProviderImpl implements PermissionProvider {

    private static final String GMS_ACTIVITY_RECOGNITION_PERMISSION = "com.google.android.gms.permission.ACTIVITY_RECOGNITION";
    private static final String BACKGROUND_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";

    private final EventHub eventBus;

    /**
     * Public so its owner can reach it; it receives nothing until register() subscribes it to the
     * bus.
     */
    public Subscription<DrmEvent> permissionSubscription;

    /**
     * Null until the first DrmEvent or a call to setBackgroundMode; only "FOREGROUND" and
     * "BACKGROUND" allow any location use.
     */
    public String permissionMode;

    public PermissionProviderImpl(Context context, EventHub eventBus) {
        // Every construction sets the process-wide context that isGranted reads, so the most
        // recently constructed instance's context is the one used.
        AppContext.setContext(context);

        this.eventBus = eventBus;
        // The callback runs on AppExecutors.DEFAULT, so permissionMode changes on that executor,
        // not on the caller's thread.
        this.permissionSubscription = new Subscription<>(AppExecutors.DEFAULT, PermissionProviderImpl.class.getSimpleName(), new ChangeCallback<DrmEvent>() {
            @Override
            public void onChange(DrmEvent drmEvent) {
                permissionMode = drmEvent.getAppState();
            }
        });
    }

    @Override
    public void register() {
        // Until this runs, permissionMode stays null unless setBackgroundMode is called, and both
        // canUse checks return false.
        this.eventBus.subscribe(DrmEvent.class, permissionSubscription);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Below API 23 runtime permissions do not exist, so this returns true without checking;
        // from API 23 on the permission must actually be granted.
        return CoreUtils.isSdkBelow23() || isGranted(permission);
    }

    @Override
    public List<String> getDeclaredPermissions() {
        String[] declaredPermissions = Engine.getInstance().getRequestedPermissions();

        // Returns null, not an empty list, when the engine reports no requested permissions;
        // callers must check for null.
        return declaredPermissions != null ? Arrays.asList(declaredPermissions) : null;
    }

    @Override
    public boolean isGranted(String permission) {
        // Reads the process-wide context set in the constructor, not one held by this instance.
        return CoreUtils.hasPermission(AppContext.getContext(), permission);
    }

    @Override
    public boolean hasBluetoothConnect() {
        // Before API 31 this permission does not exist, so the result is false there rather than
        // treated as implied.
        boolean hasPermission = false;

        if (CoreUtils.isSdkAtLeast31()) {
            hasPermission = isGranted(android.Manifest.permission.BLUETOOTH_CONNECT);
        }

        return hasPermission;
    }

    @Override
    public boolean hasBluetoothPermissions() {
        // API 31 replaced the legacy BLUETOOTH and BLUETOOTH_ADMIN pair with SCAN and CONNECT;
        // both permissions of the matching pair are required.
        if (CoreUtils.isSdkAtLeast31()) {
            return isGranted(android.Manifest.permission.BLUETOOTH_SCAN)
                    && isGranted(android.Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            return isGranted(android.Manifest.permission.BLUETOOTH)
                    && isGranted(android.Manifest.permission.BLUETOOTH_ADMIN);
        }
    }

    @Override
    public boolean hasActivityRecognition() {
        // From API 29 the platform ACTIVITY_RECOGNITION permission is needed as well as the Play
        // services one; earlier only the Play services permission is checked.
        if (CoreUtils.isSdkAtLeast29()) {
            return isGranted(GMS_ACTIVITY_RECOGNITION_PERMISSION)
                    && isGranted(android.Manifest.permission.ACTIVITY_RECOGNITION);
        } else {
            return isGranted(GMS_ACTIVITY_RECOGNITION_PERMISSION);
        }
    }

    @Override
    public boolean hasBluetoothScan() {
        // Before API 31 this permission does not exist, so the result is false there.
        boolean hasPermission = false;

        if (CoreUtils.isSdkAtLeast31()) {
            hasPermission = isGranted(android.Manifest.permission.BLUETOOTH_SCAN);
        }

        return hasPermission;
    }

    @Override
    public boolean hasAnyLocationPermission() {
        // Either grant is enough; coarse alone counts.
        return hasFineLocationPermission() || hasCoarseLocationPermission();
    }

    @Override
    public void setBackgroundMode() {
        // Stays in effect only until the next DrmEvent, because the subscription callback
        // overwrites permissionMode.
        permissionMode = "BACKGROUND";
    }

    @Override
    public boolean hasReadExternalStorage() {
        return isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public boolean hasWifiStatePermission() {
        return isGranted(Manifest.permission.ACCESS_WIFI_STATE);
    }

    @Override
    public boolean canUseAnyLocation() {
        // The mode comes from the latest DrmEvent. A null mode, before any event or call to
        // setBackgroundMode, or an unknown mode allows no location use.
        if ("BACKGROUND".equals(permissionMode)) {
            // A foreground grant plus the background permission are needed; below API 29 the
            // background one follows from the manifest and the foreground grant.
            return hasAnyLocationPermission() && hasBackgroundLocationPermission();
        } else if ("FOREGROUND".equals(permissionMode)) {
            return hasAnyLocationPermission();
        } else {
            return false;
        }
    }

    @Override
    public boolean hasChangeWifiStatePermission() {
        return isGranted(Manifest.permission.CHANGE_WIFI_STATE);
    }

    @Override
    public boolean canUseFineLocation() {
        // Same mode rules as canUseAnyLocation, but coarse location alone is never enough.
        if ("BACKGROUND".equals(permissionMode)) {
            return hasFineLocationPermission() && hasBackgroundLocationPermission();
        } else if ("FOREGROUND".equals(permissionMode)) {
            return hasFineLocationPermission();
        } else {
            return false;
        }
    }

    @Override
    public boolean hasBackgroundLocationPermission() {
        // Background location became a separate permission in API 29. Below that it counts as
        // granted when the manifest declares it and any foreground location permission is granted.
        if (CoreUtils.isSdkAtLeast29()) {
            return isGranted(BACKGROUND_LOCATION_PERMISSION);
        } else {
            return declaresBackgroundLocation() && hasAnyLocationPermission();
        }
    }

    @Override
    public boolean hasFineLocationPermission() {
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public boolean hasCoarseLocationPermission() {
        return isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public boolean declaresBackgroundLocation() {
        final List<String> permissionList = getDeclaredPermissions();
        // A null declared-permission list counts as not declared.
        return permissionList != null && permissionList.contains(BACKGROUND_LOCATION_PERMISSION);
    }

    @Override
    public boolean hasBootCompletedPermission() {
        return isGranted(Manifest.permission.RECEIVE_BOOT_COMPLETED);
    }
}
