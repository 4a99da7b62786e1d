/*
 * Copies a display's id, resolution and density into a serializable map under the short keys did,
 * dres and dden; a null DisplayInfo yields an empty map, never null.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DeviceMapper
{
    public static Map<String, Serializable> toDeviceMap(DisplayInfo deviceInfo)
    {
        Map<String, Serializable> deviceMap = new HashMap<>();

        if(deviceInfo != null)
        {
            MapUtils.put(deviceMap, "did", deviceInfo.getId());
            MapUtils.put(deviceMap, "dres", deviceInfo.getResolution());
            MapUtils.put(deviceMap, "dden", deviceInfo.getDensity());
        }

        return deviceMap;
    }
}
