package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityTransitionJson {

    /**
     * Serializes activity and transition types as ints.
     */
    public static JSONObject toJson(Size size)
        throws JsonParseException {
        try {
            JSONObject json = new JSONObject();

            json.put("activity_type", size.activityType);
            json.put("transition_type", size.transitionType);

            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Null or missing keys leave the current field unchanged; a value of the wrong type raises
     * JsonParseException.
     */
    public static void fromJson(Size size,
        JSONObject json) throws JsonParseException {
        try {
            if (!json.isNull("activity_type")) {
                size.activityType = json.getInt("activity_type");
            }

            if (!json.isNull("transition_type")) {
                size.transitionType = json.getInt("transition_type");
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
