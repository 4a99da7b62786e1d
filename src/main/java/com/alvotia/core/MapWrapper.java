package com.alvotia.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The extras of a job or detection: values by key, copied from the map it is made of.
 */
public class MapWrapper {
    private final Map<String, Object> values;

    public MapWrapper(Map<String, Object> values) {
        // Copied, so later changes to the given map do not show here.
        this.values = new HashMap<>(values);
    }

    public Set<String> getKeys() {
        // A live view of the copy: removing a key through it removes the value too.
        return values.keySet();
    }

    public Object get(String key) {
        return values.get(key);
    }

    /** A plain copy of the values. */
    public Map<String, Object> toMap() {
        return new HashMap<>(values);
    }
}
