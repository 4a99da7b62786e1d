package com.alvotia.core;

import java.util.Vector;

/**
 * Stored form of one Bluetooth scan: its beacons and when it ran. BluetoothScanJson maps it.
 */
public class BluetoothScan {
    public Vector<BeaconRecord> results;
    public long timestamp;
}
