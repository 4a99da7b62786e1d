package com.alvotia.core;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the geofence lists Play services returns.
 */
public final class GeofenceUtils {

    private GeofenceUtils() {
    }

    /**
     * The request ids of the geofences Play services reported; a null list gives an empty one.
     */
    public static List<String> extractIds(List<Geofence> geofences) {
        // Ids keep the order of the reported geofences.
        List<String> ids = new ArrayList<>();
        if (geofences != null) {
            for (Geofence geofence : geofences) {
                ids.add(geofence.getRequestId());
            }
        }
        return ids;
    }
}
