/*
 * Maps WakeUpData fields to and from six snake_case JSON keys, with the same key for each field in
 * both directions. Any JSONException from org.json is rethrown as JsonParseException.
 */
package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class WakeUpJson {

    public static JSONObject toJson(WakeUpData object) throws JsonParseException {
        try {
            JSONObject json = new JSONObject();

            // All six fields are written every time; a null field leaves its key out, because
            // org.json's put removes a key when given null.
            json.put("wake_up_trigger", object.wakeUpTrigger);
            json.put("wake_up_timestamp", object.wakeUpTimestamp);
            json.put("prediction_rate", object.predictionRate);
            json.put("wake_up_alarm_origin", object.wakeUpAlarmOrigin);
            json.put("geofence_transition", object.geofenceTransition);
            json.put("activity_transition", object.activityTransition);

            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(WakeUpData object, JSONObject json) throws JsonParseException {
        try {
            // Each key is read only when present and not JSON null, so missing keys keep the
            // object's current values instead of resetting them.
            if (!json.isNull("wake_up_trigger")) {
                object.wakeUpTrigger = json.getString("wake_up_trigger");
            }
            if (!json.isNull("wake_up_timestamp")) {
                // getLong throws on a value that is not numeric; that is rethrown below, fields
                // after it stay unread, and fields assigned before it keep their new values.
                object.wakeUpTimestamp = json.getLong("wake_up_timestamp");
            }
            if (!json.isNull("prediction_rate")) {
                object.predictionRate = json.getString("prediction_rate");
            }
            if (!json.isNull("wake_up_alarm_origin")) {
                object.wakeUpAlarmOrigin = json.getString("wake_up_alarm_origin");
            }
            if (!json.isNull("geofence_transition")) {
                object.geofenceTransition = json.getString("geofence_transition");
            }
            if (!json.isNull("activity_transition")) {
                object.activityTransition = json.getString("activity_transition");
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
