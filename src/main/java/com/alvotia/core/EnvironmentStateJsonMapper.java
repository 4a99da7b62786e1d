package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps EnvironmentStateModel to JSON under "environment_state" and "timestamp".
 */
public final class EnvironmentStateJsonMapper {

    public static JSONObject toJson(EnvironmentStateModel model) throws JsonParseException {
        try {
            JSONObject json = new JSONObject();
            json.put("environment_state", model.environmentState);
            json.put("timestamp", model.timestamp);
            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Keys that are absent or null keep the model's current values; a value of the wrong type
     * throws.
     */
    public static void fromJson(EnvironmentStateModel model, JSONObject json) throws JsonParseException {
        try {
            if (!json.isNull("environment_state")) {
                model.environmentState = json.getString("environment_state");
            }
            if (!json.isNull("timestamp")) {
                model.timestamp = json.getLong("timestamp");
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
