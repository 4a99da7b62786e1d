package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Values kept by key, as PreferenceCache holds them.
 */
public interface DeviceStateProvider {
    String getString(String key);

    Boolean getBoolean(String key);

    HashMap<String, Serializable> getAll();

    HashMap<String, Serializable> getSubset(String... keys);

    void putString(String key, String value);

    void putMap(String key, HashMap<String, Serializable> value);

    void putBoolean(String key, boolean value);

    void remove(String key);
}
