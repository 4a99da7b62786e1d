package com.alvotia.core;

import android.content.Context;
import android.location.LocationManager;

/**
 * Asks the location service whether its GPS provider is enabled.
 */
public class GpsCollectorImpl implements GpsCollector {
    private final Context context;

    public GpsCollectorImpl(Context context) {
        this.context = context;
    }

    @Override
    public Boolean isGpsEnabled() {
        // Null when the service or the answer is unavailable, so callers can tell "unknown" from
        // "off".
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            return locationManager == null ? null : locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
