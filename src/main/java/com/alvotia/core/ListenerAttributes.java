package com.alvotia.core;

/**
 * The device's current activity as answered to a state request.
 */
public class ListenerAttributes implements Marker {

    private final DetectedActivity activity;
    private final long timestamp;

    public ListenerAttributes(DetectedActivity activity, long timestamp) {
        this.activity = activity;
        this.timestamp = timestamp;
    }

    public DetectedActivity getActivity() {
        return activity;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
