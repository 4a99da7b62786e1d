/*
 * Holds the devices of a BluetoothScanSnapshot, read once in the constructor, and turns them into
 * a serializable map.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ScanResultsPayload
{
    private final Collection<BluetoothDevice> bluetoothResults;

    public ScanResultsPayload(BluetoothScanSnapshot scanResults)
    {
        bluetoothResults = scanResults.getDevices();
    }

    /**
     * Map will contain the key "scan_results" as a list of {@code BeaconData} maps.
     */
    public Map<String, Serializable> toMap()
    {
        final Map<String, Serializable> map = new HashMap<>();
        ArrayList<Map<String, Serializable>> results = new ArrayList<>(bluetoothResults.size());

        // Null devices are skipped, so the list can be shorter than the collection; an empty
        // snapshot still yields scan_results as an empty list.
        for(BluetoothDevice beacon : bluetoothResults)
        {
            if(beacon != null)
            {
                results.add(new BeaconData(beacon).toMap());
            }
        }

        map.put("scan_results", results);

        return map;
    }
}
