package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Map form of one scanned device, under the same keys as BeaconJson; beacon fields only when set.
 */
public class BeaconData {
    private final BluetoothDevice device;

    public BeaconData(BluetoothDevice device) {
        this.device = device;
    }

    public Map<String, Serializable> toMap() {
        // A new map on each call.
        Map<String, Serializable> map = new HashMap<>();
        // rssi is always present; the other keys are left out when null rather than stored as
        // null.
        map.put("rssi", device.getRssi());
        MapUtils.putIfNotNull(map, "mac_address", device.getAddress());
        MapUtils.putIfNotNull(map, "name", device.getName());
        MapUtils.putIfNotNull(map, "uuid", device.getUuid());
        MapUtils.putIfNotNull(map, "major", device.getMajor());
        MapUtils.putIfNotNull(map, "minor", device.getMinor());
        return map;
    }
}
