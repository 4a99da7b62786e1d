/*
 * Holds AlarmEvents keyed by string, each wrapped in an ItemEntry, and converts to and from JSON
 * through JsonMapper.
 */
package com.alvotia.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KeyedItemMap implements JsonSerializable {
    /**
     * Stays null after the no-argument constructor; toMap treats null as empty.
     */
    public HashMap<String, ItemEntry> entries = null;

    public KeyedItemMap() {}

    /**
     * Each value is wrapped in a new ItemEntry under the same key. A null kv throws
     * NullPointerException.
     */
    public KeyedItemMap(Map<String, AlarmEvent> kv) {
        entries = new HashMap<String, ItemEntry>();

        for (Map.Entry<String, AlarmEvent> entry : kv.entrySet()) {
            entries.put(entry.getKey(), new ItemEntry(entry.getValue()));
        }
    }

    public KeyedItemMap(JSONObject json) throws JsonParseException {
        this();

        fromJson(json);
    }

    public Map<String, AlarmEvent> toMap() {
        // Builds a fresh map on every call, so changes to the returned map do not alter entries.
        HashMap<String, AlarmEvent> map = new HashMap<String, AlarmEvent>();

        if (entries != null) {
            for (Map.Entry<String, ItemEntry> entry : entries.entrySet()) {
                // Each entry is unwrapped back to its bare AlarmEvent.
                map.put(entry.getKey(), entry.getValue().getItem());
            }
        }

        return map;
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        JsonMapper.fromJson(this, json);
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        return JsonMapper.toJson(this);
    }
}
