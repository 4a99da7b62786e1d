/*
 * Answers permission and capability questions for location tracking and logs warnings about
 * optional manifest entries that are missing. The instance methods mostly delegate to the
 * PermissionProvider given as the wifi source. The static checks go through
 * Engine.permissionProvider(), the CoreHolder instance and the manifest. Building an instance also
 * stores the builder's Context in AppContext. The wifi source and the location checker must both
 * be set on the Builder before the instance methods that use them are called, because neither is
 * checked for null.
 */
package com.alvotia.core;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class LocationSignals implements PermissionState {

    /**
     * Each setter returns the builder for chaining; values that are never set stay null.
     */
    public static class Builder {
        private Context context;
        private PermissionProvider wifiSource;
        private DataSender locationChecker;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setLocationChecker(DataSender locationChecker) {
            this.locationChecker = locationChecker;
            return this;
        }

        public Builder setWifiSource(PermissionProvider wifiSource) {
            this.wifiSource = wifiSource;
            return this;
        }

        public LocationSignals build() {
            return new LocationSignals(this);
        }
    }

    private final PermissionProvider wifiSource;
    private final DataSender rules;

    private LocationSignals(Builder builder) {
        // This is a static call, so constructing an instance also changes the shared AppContext
        // context.
        AppContext.setContext(builder.context);
        wifiSource = builder.wifiSource;
        rules = builder.locationChecker;
    }

    /**
     * Static check of whether the CoreHolder instance for this context is registered; it is
     * separate from the instance isEnabled.
     */
    public static boolean isEnabled(Context context) {
        return CoreUtils.isRegistered(CoreHolder.getInstance(context));
    }

    /**
     * Looks up whether the app manifest declares LocationService.
     */
    private static boolean isLocationServiceRegistered(Context context) {
        final ManifestChecker serviceProvider = new ManifestChecker(context);
        return serviceProvider.isServiceDeclared(LocationService.class);
    }

    /**
     * Runs the required-permission check first, then the two warning passes, which only log.
     */
    public static void checkRequirements(Context context) {
        CoreUtils.verifyPermissions(context);
        warnMissingPermissions(context);
        warnMissingService(context);
    }

    /**
     * The wifi checks go through Engine's provider, not an instance's wifi source.
     */
    public static void warnMissingPermissions(Context context) {
        if (!hasAccessWifiStatePermission()) {
            Logger.warn("Missing optional permission: " + Manifest.permission.ACCESS_WIFI_STATE + ". It's recommended to include the permission in your AndroidManifest file for better performance");
        }
        if (!hasChangeWifiStatePermission()) {
            Logger.warn("Missing optional permission: " + Manifest.permission.CHANGE_WIFI_STATE + ". It's recommended to include the permission in your AndroidManifest file for better performance");
        }
        // Location permissions are checked here only below API 23 (M), and the warning is logged
        // only when neither fine nor coarse is held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!CoreUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) && !CoreUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Logger.warn("Missing optional permission: " + Manifest.permission.ACCESS_FINE_LOCATION + " | " + Manifest.permission.ACCESS_COARSE_LOCATION + ". It's recommended to include either permission in your AndroidManifest file for better performance");
            }
        }
    }

    public static void warnMissingService(Context context) {
        if (!isLocationServiceRegistered(context)) {
            Logger.warn("Missing optional Service: " + LocationService.class.getName() + ". It's recommended to include the service in your AndroidManifest file for better performance");
        }
    }

    public static boolean hasAccessWifiStatePermission() {
        return Engine.permissionProvider().hasWifiStatePermission();
    }

    public static boolean hasChangeWifiStatePermission() {
        return Engine.permissionProvider().hasChangeWifiStatePermission();
    }

    @Override
    public boolean isTrackingEnabled() {
        return wifiSource.canUseAnyLocation();
    }

    /**
     * Calls the location checker's sendLocationEvent on every check and ANDs the returned int with
     * IrregularityDetector.FOUR; any nonzero result counts as flagged.
     */
    @Override
    public boolean isLocationFlagged(Location location) {
        // Flagged when the mock-location bit is set in the flags for this location.
        return (rules.sendLocationEvent(location) & IrregularityDetector.FOUR) > 0;
    }

    /**
     * The provider list is rebuilt on each call, so only network, gps and passive can be allowed,
     * and each only with the matching permission.
     */
    @Override
    public boolean isProviderAllowed(String provider) {
        return getProviders().contains(provider);
    }

    /** The location providers the held permissions allow: network with coarse, all with fine. */
    @Override
    public List<String> getProviders() {
        // E.g. coarse only gives [network], fine gives [network, gps, passive], and neither gives
        // an empty list.
        List<String> providers = new ArrayList<>();
        if (hasCoarseLocationPermission() || hasFineLocationPermission()) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (hasFineLocationPermission()) {
            providers.add(LocationManager.GPS_PROVIDER);
            providers.add(LocationManager.PASSIVE_PROVIDER);
        }
        return providers;
    }

    /**
     * A null location, or coordinates that GeoUtils.isValidLatLng rejects, gives false.
     */
    @Override
    public boolean isWithinBounds(Location location) {
        return location != null && GeoUtils.isValidLatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    public boolean isCellEnabled() {
        return wifiSource.hasAnyLocationPermission();
    }

    @Override
    public boolean isWifiEnabled() {
        return wifiSource.hasWifiStatePermission();
    }

    @Override
    public boolean isGpsEnabled() {
        return wifiSource.hasFineLocationPermission();
    }

    @Override
    public boolean isNetworkEnabled() {
        return wifiSource.hasCoarseLocationPermission();
    }

    /**
     * Uses the static change-wifi-state check through Engine, unlike isWifiEnabled, which asks the
     * instance's wifi source.
     */
    @Override
    public boolean hasWifiPermission() {
        return hasChangeWifiStatePermission();
    }

    @Override
    public boolean isSensorActive() {
        return wifiSource.hasActivityRecognition();
    }

    @Override
    public boolean isBatteryOptimized() {
        return wifiSource.hasBackgroundLocationPermission();
    }

    @Override
    public boolean isBluetoothEnabled() {
        return wifiSource.hasBluetoothPermissions();
    }

    @Override
    public boolean isAirplaneModeOff() {
        return wifiSource.canUseFineLocation();
    }

    @Override
    public boolean isScanEnabled() {
        return wifiSource.hasBluetoothScan();
    }

    /**
     * Depends only on the SDK level check, not on any permission.
     */
    @Override
    public boolean isLocationSettingOn() {
        return CoreUtils.isSdkAtLeast28();
    }

    @Override
    public boolean hasFineLocationPermission() {
        return wifiSource.hasFineLocationPermission();
    }

    @Override
    public boolean hasCoarseLocationPermission() {
        return wifiSource.hasCoarseLocationPermission();
    }

    @Override
    public boolean hasPermissions() {
        return wifiSource.hasBluetoothPermissions();
    }

    /**
     * Gives the same answer as isTrackingEnabled, that is, the wifi source's canUseAnyLocation.
     */
    @Override
    public boolean isEnabled() {
        return isTrackingEnabled();
    }

}
