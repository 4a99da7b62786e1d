package com.alvotia.core;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Addresses found for recent points, so a point near one of them needs no new geocoder lookup.
 */
public class LocationCache {
    /** A point closer than this to a cached one gets its address. */
    static final float NEAR_DISTANCE_METERS = 100f;
    private static final int MAX_ENTRIES = 20;

    private final List<Entry> entries = new ArrayList<>();

    /**
     * The address of the nearest cached point within NEAR_DISTANCE_METERS, or null.
     */
    public synchronized GeoAddress getCachedIfNear(double latitude, double longitude) {
        GeoAddress nearest = null;
        // Starting at the limit admits only entries within 100 m. With <=, an equally near entry
        // stored later wins.
        float nearestDistance = NEAR_DISTANCE_METERS;
        // Reused buffer; distanceBetween writes the distance into index 0.
        float[] distance = new float[1];
        for (Entry entry : entries) {
            Location.distanceBetween(latitude, longitude, entry.latitude, entry.longitude, distance);
            if (distance[0] <= nearestDistance) {
                nearestDistance = distance[0];
                nearest = entry.address;
            }
        }
        return nearest;
    }

    /**
     * Keeps the newest MAX_ENTRIES addresses.
     */
    public synchronized void store(GeoAddress address, double latitude, double longitude) {
        // Index 0 is the oldest, so a full cache drops it: the 21st store evicts the 1st.
        if (entries.size() >= MAX_ENTRIES) {
            entries.remove(0);
        }
        // Nearby points are not merged, so one place may fill several slots.
        entries.add(new Entry(address, latitude, longitude));
    }

    private static final class Entry {
        final GeoAddress address;
        final double latitude;
        final double longitude;

        Entry(GeoAddress address, double latitude, double longitude) {
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
