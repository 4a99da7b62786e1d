package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Flattens DeviceInfo into a map of short keys. The keys must stay stable for whatever reads the
 * map.
 */
public class HardwareInfoMapper {

    /**
     * Keys are short and fixed; renaming one breaks whatever reads the map.
     */
    public static Map<String, Serializable> toDeviceInfoMap(DeviceInfo deviceInfo) {

        // A null input yields an empty map rather than null.
        Map<String, Serializable> map = new HashMap<>();
        if (deviceInfo != null) {
            MapUtils.put(map, "fp", deviceInfo.getFingerprint());
            MapUtils.put(map, "hw", deviceInfo.getHardware());
            MapUtils.put(map, "btl", deviceInfo.getBootloader());
            MapUtils.put(map, "suppabis", deviceInfo.getSupportedAbis());
            MapUtils.put(map, "suppabis32", deviceInfo.getSupported32BitAbis());
            MapUtils.put(map, "suppabis64", deviceInfo.getSupported64BitAbis());
            MapUtils.put(map, "mdl", deviceInfo.getModel());
            MapUtils.put(map, "mfctr", deviceInfo.getManufacturer());
            MapUtils.put(map, "dvc", deviceInfo.getDevice());
            // The sensor list is converted to a list of maps first so the value can be stored as a
            // Serializable.
            MapUtils.put(map, "snsdt", SnsListMapper.toMapList(deviceInfo.getSensors()));
            MapUtils.put(map, "socmfctr", deviceInfo.getSocManufacturer());
            MapUtils.put(map, "socmodel", deviceInfo.getSocModel());
        }

        return map;
    }
}
