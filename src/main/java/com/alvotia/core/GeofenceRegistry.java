package com.alvotia.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The geofences handed to the system, by id, each with the class name of the listener that
 * registered it. Kept in memory, like the listeners the class names point to.
 */
public class GeofenceRegistry {

    /**
     * Insertion order is kept, so both getters return geofences in the order they were first
     * registered. Re-registering an id keeps its first position.
     */
    private final Map<String, BatchItem> geofences = new LinkedHashMap<>();
    /**
     * Always holds the same ids as geofences; register and unregister update both maps together.
     */
    private final Map<String, String> listenerClasses = new HashMap<>();

    /**
     * Context and manager are not used; every call gives a new, empty registry.
     */
    public static GeofenceRegistry create(Context context, GeofenceManager manager) {
        return new GeofenceRegistry();
    }

    /**
     * A known id is overwritten, and its listener becomes listenerClass.
     */
    public synchronized void register(Collection<BatchItem> items, String listenerClass) {
        for (BatchItem item : items) {
            geofences.put(item.getId(), item);
            listenerClasses.put(item.getId(), listenerClass);
        }
    }

    public synchronized void unregister(Collection<BatchItem> items) {
        for (BatchItem item : items) {
            geofences.remove(item.getId());
            listenerClasses.remove(item.getId());
        }
    }

    /** The registered ones among the given ids, grouped by the class name of their listener. */
    public synchronized Map<String, Collection<String>> mapToListeners(List<String> ids) {
        // Unknown ids are dropped. An id given twice is listed twice under its listener.
        Map<String, Collection<String>> result = new HashMap<>();
        for (String id : ids) {
            String listenerClass = listenerClasses.get(id);
            if (listenerClass != null) {
                if (!result.containsKey(listenerClass)) {
                    result.put(listenerClass, new ArrayList<String>());
                }
                result.get(listenerClass).add(id);
            }
        }
        return result;
    }

    /**
     * listenerClass must not be null. An unknown class gives an empty list.
     */
    public synchronized Collection<BatchItem> getGeofencesFor(String listenerClass) {
        List<BatchItem> result = new ArrayList<>();
        for (Map.Entry<String, BatchItem> entry : geofences.entrySet()) {
            if (listenerClass.equals(listenerClasses.get(entry.getKey()))) {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    public synchronized Collection<BatchItem> getAllGeofences() {
        // A copy, so callers can iterate it without holding the lock.
        return new ArrayList<>(geofences.values());
    }
}
