package com.alvotia.core;

import android.location.Location;

import java.util.Objects;

/**
 * One location fix: where, how accurate and when.
 */
public class DeviceStateProto {
    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final long timestamp;

    private DeviceStateProto(double latitude, double longitude, float accuracy, long timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
    }

    public static DeviceStateProto fromLocation(Location location) {
        return new DeviceStateProto(location.getLatitude(), location.getLongitude(),
                location.getAccuracy(), location.getTime());
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceStateProto that = (DeviceStateProto) o;
        return Double.compare(latitude, that.latitude) == 0 && Double.compare(longitude, that.longitude) == 0
                && Float.compare(accuracy, that.accuracy) == 0 && timestamp == that.timestamp;
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude, accuracy, timestamp);
    }
}
