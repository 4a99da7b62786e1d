package com.alvotia.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnsListMapper {

    /**
     * Null input gives null, not an empty list; null elements are dropped, so the output can be
     * shorter than the input.
     */
    public static ArrayList<Map<String, Serializable>> toMapList(List<SensorInfo> snsList) {
        if (snsList == null) return null;

        ArrayList<Map<String, Serializable>> list = new ArrayList<>();
        for (SensorInfo sns : snsList) {
            if (sns != null) {
                list.add(toMap(sns));
            }
        }
        return list;
    }

    private static Map<String, Serializable> toMap(SensorInfo sns) {
        if (sns == null) return null;
        HashMap<String, Serializable> map = new HashMap<>();
        // Raw casts let MapUtils.put accept the typed map; it decides what a null name or vendor
        // does.
        MapUtils.put((Map) map, "snsname", (Object) sns.getName());
        MapUtils.put((Map) map, "snsvend", (Object) sns.getVendor());
        return map;
    }
}
