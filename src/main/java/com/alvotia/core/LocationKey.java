package com.alvotia.core;

/**
 * One location history entry as sent: encrypted coordinates, wall-clock time and elapsed realtime.
 */
public class LocationKey {
    private final String latitude;
    private final String longitude;
    private final long timestamp;
    private final long elapsedRealtime;

    private LocationKey(KeyBuilder builder) {
        latitude = builder.latitude;
        longitude = builder.longitude;
        timestamp = builder.timestamp;
        elapsedRealtime = builder.elapsedRealtime;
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

    public static class KeyBuilder {
        private String latitude;
        private String longitude;
        private long timestamp;
        private long elapsedRealtime;

        public KeyBuilder setLatitude(String latitude) {
            this.latitude = latitude;
            return this;
        }

        public KeyBuilder setLongitude(String longitude) {
            this.longitude = longitude;
            return this;
        }

        public KeyBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public KeyBuilder setElapsedRealtime(long elapsedRealtime) {
            this.elapsedRealtime = elapsedRealtime;
            return this;
        }

        public LocationKey build() {
            return new LocationKey(this);
        }
    }
}
