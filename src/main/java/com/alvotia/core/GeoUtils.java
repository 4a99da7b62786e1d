package com.alvotia.core;

import android.location.Location;

public class GeoUtils {
    /**
     * Calculates the distance in meters between two points in the Earth.
     * @param startLat latitude of the position you're calculating the distance from
     * @param startLng longitude of the position you're calculating the distance from
     * @param endLat latitude of the position you're calculating the distance to
     * @param endLng lngitude of the position you're calculating the distance to
     * @return distance in meters between two points in the Earth.
     */
    public static float distanceMeters(double startLat, double startLng,
                                       double endLat, double endLng) {
        // distanceBetween writes the distance into the first slot; a one-element array is enough.
        float [] results = new float[1];
        Location.distanceBetween(startLat, startLng, endLat, endLng, results);
        return results[0];
    }

    /**
     * Bounds are inclusive: -90..90 latitude and -180..180 longitude. NaN compares false
     * everywhere and so passes.
     */
    public static boolean isValidLatLng(double lat, double lng) {
        boolean latInvalid = false;
        boolean lngInvalid = false;
        if (lat < -90 ||
                lat > 90) {
            latInvalid = true;
        }
        if (lng < -180 ||
                lng > 180) {
            lngInvalid = true;
        }
        return !(latInvalid || lngInvalid);
    }
}
