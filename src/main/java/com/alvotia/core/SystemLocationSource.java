/*
 * Wraps the system LocationManager and gates each call on PermissionState. isProviderEnabled
 * combines the required location permission with the provider's enabled state. The query and
 * request methods run only when the manager exists and that check passes; otherwise they return
 * null or false, or do nothing.
 */
package com.alvotia.core;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class SystemLocationSource implements LocationSource {
    private static final String TAG = LogTags.forClass(SystemLocationSource.class);
    /**
     * Providers listed here need fine location permission; every other provider except passive
     * needs coarse.
     */
    private static final List<String> gpsOnlyProviders = Collections.singletonList(LocationManager.GPS_PROVIDER);

    private final LocationManager locationManager;
    private final PermissionState settings;

    public static class Builder {
        private Context context;
        private PermissionState settings;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setSettings(PermissionState settings) {
            this.settings = settings;
            return this;
        }

        public SystemLocationSource build() {
            return new SystemLocationSource(this);
        }
    }

    /**
     * Both context and settings must be set on the builder: context is dereferenced here, and
     * settings is dereferenced by the permission checks.
     */
    private SystemLocationSource(Builder builder) {
        AppContext.setContext(builder.context);

        // getSystemService may return null, which is why every method checks locationManager
        // before use.
        locationManager = (LocationManager) builder.context.getSystemService(Context.LOCATION_SERVICE);

        settings = builder.settings;
    }

    /**
     * The lint suppression relies on isProviderEnabled having checked the permission first.
     */
    @Override
    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation(String provider) {
        if (locationManager != null && isProviderEnabled(provider)) {
            try {
                return locationManager.getLastKnownLocation(provider);
            } catch (NullPointerException e) {
                // A NullPointerException from the platform call becomes a null result, the same as
                // for a disabled provider.
                return null;
            }
        }

        return null;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void removeLocationUpdates(LocationListener listener) {
        // Removal needs only coarse permission, whatever provider the listener was registered for.
        if (locationManager != null && settings.hasCoarseLocationPermission()) {
            locationManager.removeUpdates(listener);
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(String provider, long minUpdateFrequency, float distance,
                                       LocationListener locationListener, Looper looper) {
        if (locationManager != null && isProviderEnabled(provider)) {
            locationManager.requestLocationUpdates(provider, minUpdateFrequency, distance, locationListener, looper);
        }
    }

    @Override
    public boolean hasAnyProvider() {
        // Passive is not consulted, so only GPS or network enabled with its permission counts.
        return locationManager != null &&
            (isProviderEnabled(LocationManager.GPS_PROVIDER) || isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    @Override
    @SuppressLint("MissingPermission")
    public boolean requestSingleUpdateIntent(String provider, PendingIntent intent) {
        // Returns true only when the request was issued, so the caller can tell a skipped request
        // apart.
        if (locationManager != null && isProviderEnabled(provider)) {
            locationManager.requestSingleUpdate(provider, intent);

            return true;
        }

        return false;
    }

    @Override
    @SuppressLint("MissingPermission")
    public boolean requestSingleUpdate(String provider, LocationListener locationListener, Looper looper) {
        if (locationManager != null && isProviderEnabled(provider)) {
            locationManager.requestSingleUpdate(provider, locationListener, looper);

            return true;
        }

        return false;
    }

    @Override
    public boolean isManagerAvailable() {
        return locationManager != null;
    }

    @Override
    public boolean isProviderEnabled(String provider) {
        // Passive depends on fine permission alone; it is not checked against the manager or its
        // enabled state.
        if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
            return settings.hasFineLocationPermission();
        }

        return locationManager != null &&
            (gpsOnlyProviders.contains(provider) ?
                settings.hasFineLocationPermission() && locationManager.isProviderEnabled(provider) :
                settings.hasCoarseLocationPermission() && locationManager.isProviderEnabled(provider));
    }
}
