/*
 * Lookup of configuration values by string key, with one typed getter per value shape. The shapes
 * run from primitives to string lists, sets of domain types and a map of JSON objects, and each
 * getter takes a default value alongside the key. setListener attaches a RemoteConfigData object
 * to the store.
 */
package com.alvotia.core;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public interface ConfigStore {
    IntegerRange getStorageValue(String key, IntegerRange defaultValue);
    int getInt(String key, int defaultValue);
    boolean getBoolean(String key, boolean defaultValue);
    float getFloat(String key, float defaultValue);
    double getDouble(String key, double defaultValue);
    long getLong(String key, long defaultValue);
    Set<String> getStringSet(String key, Set<String> defaultValue);
    List<String> getStringList(String key, List<String> defaultValue);
    List<String> getStringListOrEmpty(String key, List<String> defaultValue);
    Set<ActivityTransitionPair> getRegionSet(String key, Set<ActivityTransitionPair> defaultValue);
    Set<TimeOfDay> getItemSet(String key, Set<TimeOfDay> defaultValue);
    Map<String, JSONObject> getJsonMap(String key, Map<String, JSONObject> defaultValue);
    void setListener(RemoteConfigData listener);
}
