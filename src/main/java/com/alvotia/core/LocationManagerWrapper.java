package com.alvotia.core;

import android.location.LocationManager;

/**
 * LocationManager calls that answer false when the service is missing or refuses.
 */
public class LocationManagerWrapper {

    private final LocationManager locationManager;

    public LocationManagerWrapper(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    public boolean isProviderEnabled(String provider) {
        try {
            return locationManager != null && locationManager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
