package com.alvotia.core;

/**
 * The device's current activity as answered to a state request.
 */
public class ListenerAttributes implements Marker {

    private final DetectedActivity activity;
    private final long timestamp;
    private final LocationCoordinates coordinates;
    /**
     * Metres; 0 when no area is known.
     */
    private final int radius;

    /**
     * Without an area, coordinates are null and radius is 0, so check coordinates before using the
     * radius.
     */
    public ListenerAttributes(DetectedActivity activity, long timestamp) {
        this(activity, timestamp, null, 0);
    }

    /** With the centre and radius (m) of the area the activity was seen in. */
    public ListenerAttributes(DetectedActivity activity, long timestamp, LocationCoordinates coordinates, int radius) {
        this.activity = activity;
        this.timestamp = timestamp;
        this.coordinates = coordinates;
        this.radius = radius;
    }

    public DetectedActivity getActivity() {
        return activity;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public LocationCoordinates getCoordinates() {
        return coordinates;
    }

    public int getRadius() {
        return radius;
    }
}
