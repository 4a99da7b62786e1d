package com.alvotia.core;

import android.location.Location;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * One location fix: where, how accurate and when.
 */
public class DeviceStateProto {
    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final long timestamp;
    private String provider;
    private long elapsedTimestamp;

    private DeviceStateProto(double latitude, double longitude, float accuracy, long timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
    }

    /** Builds a fix from its parts. */
    public static class DeviceStateProtoBuilder {
        private String provider;
        private double latitude;
        private double longitude;
        private float accuracy;

        public DeviceStateProtoBuilder setProvider(String provider) {
            this.provider = provider;
            return this;
        }

        public DeviceStateProtoBuilder setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public DeviceStateProtoBuilder setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public DeviceStateProtoBuilder setAccuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public DeviceStateProto build() {
            DeviceStateProto proto = new DeviceStateProto(latitude, longitude, accuracy, 0L);
            proto.provider = provider;
            return proto;
        }
    }

    public static DeviceStateProto fromLocation(Location location) {
        DeviceStateProto state = new DeviceStateProto(location.getLatitude(), location.getLongitude(),
                location.getAccuracy(), location.getTime());
        state.elapsedTimestamp = TimeUnit.NANOSECONDS.toMillis(location.getElapsedRealtimeNanos());
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** Elapsed realtime of the fix in ms, 0 when unknown; not part of equality. */
    public long getElapsedTimestamp() {
        return elapsedTimestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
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
