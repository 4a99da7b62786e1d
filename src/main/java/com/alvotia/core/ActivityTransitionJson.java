/*
 * Maps the two integer fields of an ActivityTransitionModel to and from a JSONObject under the
 * keys activity_type and transition_type. Any JSONException is rethrown as a JsonParseException
 * that keeps the original as its cause.
 */
package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityTransitionJson {

    public static JSONObject toJson(ActivityTransitionModel model)
        throws JsonParseException {
        try {
            JSONObject json = new JSONObject();

            json.put("activity_type", model.activityType);
            json.put("transition_type", model.transitionType);

            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(ActivityTransitionModel model,
        JSONObject json) throws JsonParseException {
        try {
            // A key that is absent or JSON null is skipped and the model keeps its current value;
            // a value that getInt cannot read as an int throws and surfaces as JsonParseException.
            if (!json.isNull("activity_type")) {
                model.activityType = json.getInt("activity_type");
            }

            if (!json.isNull("transition_type")) {
                model.transitionType = json.getInt("transition_type");
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
