/*
 * Flattens a BatteryInfo into a map from short string keys to Serializable values, for callers
 * that need battery state as plain key-value data.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BatteryInfoMapper
{
    public static Map<String, Serializable> toMap(BatteryInfo batteryInfo)
    {
        Map<String, Serializable> map = new HashMap<>();
        // A null BatteryInfo gives an empty, still mutable map rather than null, so callers can
        // add to it or iterate it without a check.
        if (batteryInfo != null)
        {
            // Null values are left out by MapUtils.put.
            MapUtils.put(map, "bte", batteryInfo.getTechnology());
            MapUtils.put(map, "bhlth", batteryInfo.getHealth());
            MapUtils.put(map, "bper", batteryInfo.getPercentage());
            MapUtils.put(map, "bpres", batteryInfo.isPresent());
            MapUtils.put(map, "btem", batteryInfo.getTemperature());
            MapUtils.put(map, "bvol", batteryInfo.getVoltage());
            MapUtils.put(map, "bch", batteryInfo.isCharging());
            MapUtils.put(map, "bcharsrc", batteryInfo.getChargingSource());
        }
        return map;
    }
}
