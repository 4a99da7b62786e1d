package com.alvotia.core;

import java.util.Vector;

/**
 * Stored form of one Bluetooth scan: its beacons and when it ran. BluetoothScanJson maps it.
 */
public class BluetoothScan {
    public Vector<BeaconRecord> results;
    public long timestamp;

    /** The scan's devices as records; uuid, major and minor stay unset for a device that is no iBeacon. */
    public static BluetoothScan of(BluetoothScanSnapshot snapshot) {
        BluetoothScan scan = new BluetoothScan();
        // Order follows the snapshot set's iteration, which need not be the order of the scan.
        scan.results = new Vector<>();
        for (BluetoothDevice device : snapshot.getDevices()) {
            BeaconRecord record = new BeaconRecord();
            record.macAddress = device.getAddress();
            record.rssi = device.getRssi();
            record.name = device.getName();
            record.uuid = device.getUuid();
            // The null checks avoid unboxing a null Integer, which would throw for a device that
            // is no iBeacon.
            if (device.getMajor() != null) record.major = device.getMajor();
            if (device.getMinor() != null) record.minor = device.getMinor();
            scan.results.add(record);
        }
        // The snapshot's time, not the time of this conversion.
        scan.timestamp = snapshot.getTimestamp();
        return scan;
    }
}
