/*
 * Maps the five flag fields of an EventConfigModel to and from JSON under snake_case keys: an
 * integer priority and four booleans. Any JSONException becomes a JsonParseException that keeps
 * the cause.
 */
package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class FlagsJson {

    public static JSONObject toJson(EventConfigModel settings)
        throws JsonParseException {
        try {
            JSONObject json = new JSONObject();

            // Every field is written, so a round trip through fromJson restores all five values.
            json.put("priority", settings.priority);
            json.put("real_time", settings.realTime);
            json.put("forced", settings.forced);
            json.put("enabled", settings.enabled);
            json.put("critical", settings.critical);

            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(EventConfigModel settings,
        JSONObject json) throws JsonParseException {
        try {
            // An absent or null key leaves that field unchanged, so partial JSON can be laid over
            // the model's existing values.
            if (!json.isNull("priority")) {
                settings.priority = json.getInt("priority");
            }

            if (!json.isNull("real_time")) {
                // getBoolean accepts a JSON boolean or the string "true" or "false"; any other
                // value throws and is reported as JsonParseException.
                settings.realTime = json.getBoolean("real_time");
            }

            if (!json.isNull("forced")) {
                settings.forced = json.getBoolean("forced");
            }

            if (!json.isNull("enabled")) {
                settings.enabled = json.getBoolean("enabled");
            }

            if (!json.isNull("critical")) {
                settings.critical = json.getBoolean("critical");
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
