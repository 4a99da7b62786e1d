package com.alvotia.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map of string keys to scheduled jobs, stored as JobWrapperModels so that it can be written as
 * JSON (JobStorage).
 */
public class RecordMap {
    private final HashMap<String, JobWrapperModel> entries = new HashMap<>();

    /**
     * Each job is wrapped as a model; the given map itself is not kept.
     */
    public RecordMap(Map<String, JobWrapper> jobs) {
        for (Map.Entry<String, JobWrapper> entry : jobs.entrySet()) {
            entries.put(entry.getKey(), new JobWrapperModel(entry.getValue()));
        }
    }

    /**
     * Every value must be a JSON object; anything else throws JsonParseException with the
     * JSONException as cause, and no object is returned.
     */
    public RecordMap(JSONObject json) throws JsonParseException {
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                entries.put(key, new JobWrapperModel(json.getJSONObject(key)));
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * A new map on every call, so changes to it do not reach the stored entries.
     */
    public Map<String, JobWrapper> toMap() {
        HashMap<String, JobWrapper> map = new HashMap<>();
        for (Map.Entry<String, JobWrapperModel> entry : entries.entrySet()) {
            map.put(entry.getKey(), entry.getValue().toJobWrapper());
        }
        return map;
    }

    /**
     * Keys are written in HashMap order, not the order they were read or added in.
     */
    public JSONObject toJson() throws JsonParseException {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, JobWrapperModel> entry : entries.entrySet()) {
                json.put(entry.getKey(), entry.getValue().toJson());
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
        return json;
    }
}
