package com.alvotia.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns device signals into event attributes under the short system-information keys; null
 * values are left out.
 */
public final class AttributeConverter {

    private AttributeConverter() {
    }

    public static Map<String, Serializable> toMap(DeviceSignals signals) {
        Map<String, Serializable> map = new HashMap<>();
        // Null signals give an empty map, never null.
        if (signals == null) {
            return map;
        }
        MapUtils.put(map, EventKeys.SystemInfoKeys.FGPT, signals.getFingerprint());
        MapUtils.put(map, EventKeys.SystemInfoKeys.MDL, signals.getModel());
        MapUtils.put(map, EventKeys.SystemInfoKeys.HDW, signals.getHardware());
        MapUtils.put(map, EventKeys.SystemInfoKeys.PDT, signals.getProduct());
        MapUtils.put(map, EventKeys.SystemInfoKeys.BRD, signals.getBoard());
        MapUtils.put(map, EventKeys.SystemInfoKeys.BTLD, signals.getBootloader());
        MapUtils.put(map, EventKeys.SystemInfoKeys.BRND, signals.getBrand());
        MapUtils.put(map, EventKeys.SystemInfoKeys.MNFCT, signals.getManufacturer());
        MapUtils.put(map, EventKeys.SystemInfoKeys.DVC, signals.getDevice());
        MapUtils.put(map, EventKeys.SystemInfoKeys.BD_TAGS, signals.getBuildTags());
        // Copies each collection into an ArrayList, which is Serializable, so the map value is
        // serializable whatever collection type the source uses.
        MapUtils.put(map, EventKeys.SystemInfoKeys.SYS_PROP, list(signals.getBuildProps()));
        MapUtils.put(map, EventKeys.SystemInfoKeys.ERT_PKGS, list(signals.getRootApps()));
        MapUtils.put(map, EventKeys.SystemInfoKeys.RT_FLS, list(signals.getRootPaths()));
        MapUtils.put(map, EventKeys.SystemInfoKeys.WT_PTHS, list(signals.getSuspiciousPaths()));
        MapUtils.put(map, EventKeys.SystemInfoKeys.DBG, signals.isAppDebuggable());
        MapUtils.put(map, EventKeys.SystemInfoKeys.FR_PT, signals.isHookPortInUse());
        MapUtils.put(map, EventKeys.DeviceKeys.ADBEN, signals.getAdbEnabled());
        MapUtils.put(map, EventKeys.DeviceKeys.DEVSTTEN, signals.getDevelopmentSettingsEnabled());
        // Identity entries go in last, so any key they share with the ones above replaces that
        // value.
        if (signals.getIdentity() != null) {
            map.putAll(signals.getIdentity());
        }
        return map;
    }

    private static ArrayList<String> list(Collection<String> values) {
        // Null stays null rather than becoming an empty list.
        return values == null ? null : new ArrayList<>(values);
    }
}
