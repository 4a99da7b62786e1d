package com.alvotia.core;

import java.util.Collection;
import java.util.Set;

/**
 * The devices one Bluetooth scan found, sent to every module that asked for the scan.
 */
public class BluetoothScanSnapshot implements Marker, EventContext {
    /**
     * A set, so a device with the same address and the same rssi appears once.
     */
    private final Set<BluetoothDevice> devices;
    private final long timestamp;

    public BluetoothScanSnapshot(Set<BluetoothDevice> devices, long timestamp) {
        this.devices = devices;
        this.timestamp = timestamp;
    }

    public Collection<BluetoothDevice> getDevices() {
        // The set itself, not a copy; every module that gets the snapshot shares it.
        return devices;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
