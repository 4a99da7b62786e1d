package com.alvotia.core;

/**
 * A Wi-Fi observation of where the device is, published to the modules that asked for one.
 */
public class LocationUpdate implements Marker {

    private final long timestamp;

    private LocationUpdate(LocationUpdateBuilder builder) {
        this.timestamp = builder.timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public static class LocationUpdateBuilder {
        private long timestamp;

        public LocationUpdateBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public LocationUpdate build() {
            return new LocationUpdate(this);
        }
    }
}
