/*
 * Serves typed reads and writes of string, boolean and map settings from one in-memory HashMap
 * that mirrors a DataHolder's properties. Reads load the map from storage on first use. Every
 * write and removal goes through the private put, which edits the map and then hands it to
 * storage.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Lazily loaded write-through cache over a DataHolder. Every put rewrites the whole map through
 * storage.setProperties.
 */
public class PreferenceCache implements DeviceStateProvider
{
    private final DataHolder storage;
    /**
     * Null means either not yet loaded or storage returned nothing, so reads keep calling
     * getProperties while storage stays empty.
     */
    public HashMap<String, Serializable> cache;

    public PreferenceCache(DataHolder storage)
    {
        this.storage = storage;
    }

    @Override
    public String getString(String key)
    {
        Serializable s = get(key);
        // A value of another type reads as null, e.g. a Boolean stored under the key makes
        // getString return null.
        return s instanceof String ? (String) s : null;
    }

    @Override
    public synchronized HashMap<String, Serializable> getAll()
    {
        if (cache == null)
            cache = storage.getProperties();

        // Callers get a copy, so changing the returned map never alters the cache; the result is
        // null when storage holds no properties.
        return cache != null
                       ? new HashMap<>(cache)
                       : null;
    }

    @Override
    public synchronized HashMap<String, Serializable> getSubset(String... keys)
    {
        HashMap<String, Serializable> values = new HashMap<>();
        for (String key : keys)
        {
            Serializable value = get(key);
            if (value != null)
                values.put(key, value);
        }
        return values;
    }

    @Override
    public void putString(String key, String value)
    {
        put(key, value);
    }

    @Override
    public void putMap(String key, HashMap<String, Serializable> value)
    {
        put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value)
    {
        put(key, value);
    }

    @Override
    public void remove(String key)
    {
        // Removal is a put of null, which deletes the key and still writes the whole map back.
        put(key, null);
    }

    @Override
    public Boolean getBoolean(String key)
    {
        Serializable value = get(key);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    private synchronized void put(String key, Serializable value)
    {
        if (cache == null && (cache = storage.getProperties()) == null)
        {
            cache = new HashMap<>();
        }

        if (value == null)
            cache.remove(key);
        else
            cache.put(key, value);

        // An emptied map becomes null before saving; removing the only key "a" passes null to
        // setProperties instead of an empty map.
        if (cache.isEmpty())
            cache = null;

        storage.setProperties(cache);
    }

    private synchronized Serializable get(String key)
    {
        if (cache == null)
            cache = storage.getProperties();

        return cache != null ? cache.get(key) : null;
    }
}
