package com.alvotia.core;

/**
 * One stored location: coordinates as text, wall-clock time and elapsed realtime.
 */
public class LocationSample {
    private final String latitude;
    private final String longitude;
    private final long timestamp;
    private final long elapsedRealtime;

    public LocationSample(String latitude, String longitude, long timestamp, long elapsedRealtime) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
        this.elapsedRealtime = elapsedRealtime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }
}
