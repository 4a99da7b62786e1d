package com.alvotia.core;

import android.location.Location;
import android.os.Build;

/**
 * One fix read from an Android Location; a value the fix lacks is null.
 */
public class LocationReading {
    private final Location location;

    public LocationReading(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }

    public long getTimestamp() {
        return location.getTime();
    }

    public Double getAltitude() {
        return location.hasAltitude() ? location.getAltitude() : null;
    }

    public Float getBearing() {
        return location.hasBearing() ? location.getBearing() : null;
    }

    public Float getSpeed() {
        return location.hasSpeed() ? location.getSpeed() : null;
    }

    public Float getAltitudeAccuracy() {
        return Build.VERSION.SDK_INT >= 26 && location.hasVerticalAccuracy()
                ? location.getVerticalAccuracyMeters() : null;
    }

    public Float getBearingAccuracy() {
        return Build.VERSION.SDK_INT >= 26 && location.hasBearingAccuracy()
                ? location.getBearingAccuracyDegrees() : null;
    }

    public Float getSpeedAccuracy() {
        return Build.VERSION.SDK_INT >= 26 && location.hasSpeedAccuracy()
                ? location.getSpeedAccuracyMetersPerSecond() : null;
    }

    public String getProvider() {
        return location.getProvider();
    }
}
