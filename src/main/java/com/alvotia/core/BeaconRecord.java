package com.alvotia.core;

import org.json.JSONObject;

/**
 * Stored form of one scanned beacon; BeaconJson maps it to and from JSON.
 */
public class BeaconRecord implements JsonSerializable {
    public String macAddress;
    public int rssi;
    public String name;
    public String uuid;
    /**
     * Stays 0 for a device that is no iBeacon, since BluetoothScan.of leaves it unset.
     */
    public int major;
    public int minor;

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        BeaconJson.fromJson(this, json);
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        return BeaconJson.toJson(this);
    }
}
