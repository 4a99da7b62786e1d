/*
 * Converts an ActivityLevel to and from JSON, storing activity under hour and confidence under
 * minute; any JSONException becomes JsonParseException.
 */
package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class TimeOfDayJsonMapper {

    public static JSONObject toJson(ActivityLevel level) throws JsonParseException {
        try {
            JSONObject json = new JSONObject();
            json.put("hour", level.activity);
            json.put("minute", level.confidence);
            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(ActivityLevel target, JSONObject json) throws JsonParseException {
        try {
            if (!json.isNull("hour")) {
                // getInt truncates a fractional number and parses numeric strings. A missing or
                // null key leaves the field unchanged.
                target.activity = json.getInt("hour");
            }
            if (!json.isNull("minute")) {
                target.confidence= json.getInt("minute");
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
