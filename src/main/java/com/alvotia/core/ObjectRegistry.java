/*
 * Static map from a class's canonical name to one registered instance; get casts the stored object
 * to the caller's expected type without checking it.
 */
package com.alvotia.core;

import java.util.HashMap;

public class ObjectRegistry {
    private static final HashMap<String, Object> REGISTRY = new HashMap<>();

    public static <T extends Component> T get(Class<?> clazz) {
        return (T) REGISTRY.get(clazz.getCanonicalName());
    }

    public static void clear() {
        REGISTRY.clear();
    }

    public static void put(Class<?> clazz, Object instance) {
        REGISTRY.put(clazz.getCanonicalName(), instance);
    }
}
