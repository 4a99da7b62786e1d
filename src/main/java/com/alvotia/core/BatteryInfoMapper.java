package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps battery fields onto short keys. A null input gives an empty map rather than null.
 */
public class BatteryInfoMapper
{
    public static Map<String, Serializable> toMap(BatteryInfo batteryInfo)
    {
        Map<String, Serializable> map = new HashMap<>();
        if (batteryInfo != null)
        {
            // Whether null values end up as entries is up to MapUtils.putValue.
            MapUtils.putValue(map, "bte", batteryInfo.getTechnology());
            MapUtils.putValue(map, "bhlth", batteryInfo.getHealth());
            MapUtils.putValue(map, "bper", batteryInfo.getPercentage());
            MapUtils.putValue(map, "bpres", batteryInfo.isPresent());
            MapUtils.putValue(map, "btem", batteryInfo.getTemperature());
            MapUtils.putValue(map, "bvol", batteryInfo.getVoltage());
            MapUtils.putValue(map, "bch", batteryInfo.isCharging());
            MapUtils.putValue(map, "bcharsrc", batteryInfo.getChargingSource());
        }
        return map;
    }
}
