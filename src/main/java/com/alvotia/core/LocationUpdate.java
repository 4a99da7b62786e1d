package com.alvotia.core;

import java.util.Collection;

/**
 * A Wi-Fi observation of where the device is, published to the modules that asked for one.
 */
public class LocationUpdate implements Marker {

    private final long timestamp;
    private final Collection<NetworkScanResult> scanResults;
    private final WifiConnection connection;
    private final Boolean connected;

    /**
     * The builder's values are read once, at build time. The scan collection is kept by reference
     * and is not copied.
     */
    private LocationUpdate(LocationUpdateBuilder builder) {
        this.timestamp = builder.timestamp;
        this.scanResults = builder.scanResults;
        this.connection = builder.connection;
        this.connected = builder.connected;
    }

    public Collection<NetworkScanResult> getScanResults() {
        return scanResults;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Fields never set keep their defaults: timestamp 0, and null for scan results, connection and
     * connected.
     */
    public static class LocationUpdateBuilder {
        private long timestamp;
        private Collection<NetworkScanResult> scanResults;
        private WifiConnection connection;
        private Boolean connected;

        public LocationUpdateBuilder setScanResults(Collection<NetworkScanResult> scanResults) {
            this.scanResults = scanResults;
            return this;
        }

        public LocationUpdateBuilder setConnection(WifiConnection connection) {
            this.connection = connection;
            return this;
        }

        /** Whether the device supports the 5 GHz band; null when unknown. */
        public LocationUpdateBuilder setConnected(Boolean connected) {
            this.connected = connected;
            return this;
        }

        public LocationUpdateBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Each call makes a new update from the builder's current fields, so one builder can build
         * several.
         */
        public LocationUpdate build() {
            return new LocationUpdate(this);
        }
    }
}
