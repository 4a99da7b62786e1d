/*
 * Builds the "bluetooth_scan_event" location event, whose attributes are the map that
 * ScanResultsPayload makes from the Bluetooth scan snapshot set on the builder. The builder
 * inherits the shared base setters, and self() keeps their chained calls typed as this builder.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BluetoothScanEvent extends LocationDataSource {

    private BluetoothScanSnapshot scanInfo;

    @Override
    public String getEventName() {
        return "bluetooth_scan_event";
    }

    @Override
    public Map<String, Serializable> getAttributes() {
        // A new map is built on each call, so callers may change it without touching the event.
        final Map<String, Serializable> eventData = new HashMap<>();
        eventData.putAll(new ScanResultsPayload(scanInfo).toMap());
        return eventData;
    }

    private BluetoothScanEvent(Builder builder) {
        super(builder);

        scanInfo = builder.scanInfo;
    }

    /**
     * self() returns this builder so that setters inherited from the base builder keep returning
     * this type when chained.
     */
    public static class Builder extends BaseBuilder.Builder<Builder> {

        private BluetoothScanSnapshot scanInfo;

        public Builder withScanInfo(BluetoothScanSnapshot scanInfo) {
            this.scanInfo = scanInfo;
            return this;
        }

        public BluetoothScanEvent build() {
            return new BluetoothScanEvent(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }
}
