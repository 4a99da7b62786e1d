package com.alvotia.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns a sensor list into the sensor entries sent, at most one per name and vendor.
 */
public class SensorSampler {

    public ArrayList<Map<String, Serializable>> sample(List<SensorInfo> sensors) {
        ArrayList<Map<String, Serializable>> entries = SnsListMapper.toMapList(sensors);
        // A null from the mapper is passed straight through as null, not as an empty list.
        if (entries == null) {
            return null;
        }
        ArrayList<Map<String, Serializable>> distinct = new ArrayList<>();
        for (Map<String, Serializable> entry : entries) {
            // Duplicates are found by Map.equals and the first occurrence keeps its place. Each
            // lookup scans the list, so n entries cost up to n² comparisons.
            if (!distinct.contains(entry)) {
                distinct.add(entry);
            }
        }
        return distinct;
    }
}
