package com.alvotia.core;

import android.app.PendingIntent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

/**
 * The system's location providers, asked only where permission allows.
 */
public interface LocationSource {
    Location getLastKnownLocation(String provider);

    void removeLocationUpdates(LocationListener listener);

    void requestLocationUpdates(String provider, long minUpdateFrequency, float distance,
                                LocationListener locationListener, Looper looper);

    boolean hasAnyProvider();

    boolean requestSingleUpdateIntent(String provider, PendingIntent intent);

    boolean requestSingleUpdate(String provider, LocationListener locationListener, Looper looper);

    boolean isManagerAvailable();

    boolean isProviderEnabled(String provider);
}
