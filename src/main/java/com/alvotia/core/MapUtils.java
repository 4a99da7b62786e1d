package com.alvotia.core;

import java.io.Serializable;
import java.util.Map;

/**
 * Map helpers for building event values.
 */
public final class MapUtils {

    private MapUtils() {
    }

    /**
     * Puts the value only when it is not null, so optional fields are left out of the map.
     */
    public static <K, V> void put(Map<K, V> map, K key, V value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Same as put, typed for event maps. A null value leaves any existing entry for the key
     * unchanged.
     */
    public static void putIfNotNull(Map<String, Serializable> map, String key, Serializable value) {
        put(map, key, value);
    }
}
