package com.alvotia.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON form of the stored alarms: KeyedItemMap, its entries and their SerializableDetection.
 */
public final class JsonMapper {

    private JsonMapper() {
    }

    public static JSONObject toJson(KeyedItemMap object) throws JsonParseException {
        JSONObject json = new JSONObject();
        try {
            // A null map writes an empty object.
            if (object.entries != null) {
                for (Map.Entry<String, ItemEntry> entry : object.entries.entrySet()) {
                    ItemEntry item = entry.getValue();
                    JSONObject itemJson = new JSONObject();
                    // item.detection must not be null; its fields are read directly.
                    itemJson.put("detection", toJson(item.detection));
                    itemJson.put("trigger_time", item.triggerTime);
                    itemJson.put("timestamp", item.timestamp);
                    json.put(entry.getKey(), itemJson);
                }
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
        return json;
    }

    public static void fromJson(KeyedItemMap object, JSONObject json) throws JsonParseException {
        try {
            // The map is replaced before reading, so a failure leaves only the entries read so
            // far.
            object.entries = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value must be an object with detection, trigger_time and timestamp; one
                // malformed entry fails the whole read.
                JSONObject itemJson = json.getJSONObject(key);
                ItemEntry item = new ItemEntry();
                item.detection = new SerializableDetection(itemJson.getJSONObject("detection"));
                item.triggerTime = itemJson.getLong("trigger_time");
                item.timestamp = itemJson.getLong("timestamp");
                object.entries.put(key, item);
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static JSONObject toJson(SerializableDetection object) throws JsonParseException {
        try {
            JSONObject json = new JSONObject();
            json.put("id", object.id);
            json.put("type", object.type);
            // org.json drops a key whose value is null, so null strings are not written.
            json.put("name", object.name);
            json.put("class_name", object.className);
            json.put("source", object.source);
            json.put("timestamp", object.timestamp);
            json.put("duration", object.duration);
            json.put("level", object.level);
            json.put("repeating", object.repeating);
            json.put("interval", object.interval);
            // Written only when present; fromJson leaves extras unchanged when the key is absent.
            if (object.extras != null) {
                json.put("extras", new JSONObject(object.extras));
            }
            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(SerializableDetection object, JSONObject json) throws JsonParseException {
        try {
            // Numeric and boolean keys are required: a missing one throws, with fields before it
            // already set.
            object.id = json.getInt("id");
            object.type = json.getInt("type");
            // An absent string key comes back as null, matching toJson dropping null values.
            object.name = json.optString("name", null);
            object.className = json.optString("class_name", null);
            object.source = json.optString("source", null);
            object.timestamp = json.getLong("timestamp");
            object.duration = json.getLong("duration");
            object.level = json.getInt("level");
            object.repeating = json.getBoolean("repeating");
            object.interval = json.getLong("interval");
            JSONObject extras = json.optJSONObject("extras");
            if (extras != null) {
                object.extras = new HashMap<>();
                Iterator<String> keys = extras.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values are kept as org.json yields them, so nested objects or arrays come
                    // back as JSONObject or JSONArray.
                    object.extras.put(key, extras.get(key));
                }
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
