/*
 * Converts a LocationPayload to and from a JSONObject. JSON key names differ from field names:
 * requestId is stored under event_type, sessionId under event_id, deviceId under trigger_reason,
 * and timestamp under app_state. Both methods must keep the same mapping for a round trip to work.
 * Nested metadata is delegated to its own toJson and fromJson, and any JSONException is rethrown
 * as JsonParseException with the original as cause.
 */
package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationPayloadJson {

    public static JSONObject toJson(LocationPayload payload) throws JsonParseException {

        try {
            JSONObject data = new JSONObject();
            data.put("event_type", payload.requestId);
            data.put("event_id", payload.sessionId);
            data.put("trigger_reason", payload.deviceId);
            data.put("app_state", payload.timestamp);
            // Nested objects are written only when present; fromJson likewise leaves a field
            // untouched when its key is absent or JSON null.
            if (payload.detectionMetadata != null) {
                data.put("detection_metadata", payload.detectionMetadata.toJson());
            }
            if (payload.wakeUpData != null) {
                data.put("prediction_metadata", payload.wakeUpData.toJson());
            }
            return data;
        } catch (JSONException exception) {
            throw new JsonParseException("Failed to parse json: " + exception.getMessage(), exception);
        }
    }

    public static void fromJson(LocationPayload payload, JSONObject data) throws JsonParseException {
        try {
            if (!data.isNull("event_type")) {
                payload.requestId = data.getString("event_type");
            }
            if (!data.isNull("event_id")) {
                payload.sessionId = data.getString("event_id");
            }
            if (!data.isNull("trigger_reason")) {
                payload.deviceId = data.getString("trigger_reason");
            }
            if (!data.isNull("app_state")) {
                payload.timestamp = data.getString("app_state");
            }
            if (!data.isNull("detection_metadata")) {
                // A fresh object is created before filling, replacing whatever the payload held.
                payload.detectionMetadata = new DetectionMetadata();
                payload.detectionMetadata.fromJson(data.getJSONObject("detection_metadata"));
            }
            if (!data.isNull("prediction_metadata")) {
                payload.wakeUpData = new WakeUpData();
                payload.wakeUpData.fromJson(data.getJSONObject("prediction_metadata"));
            }
        } catch (JSONException exception) {
            throw new JsonParseException("Failed to parse json: " + exception.getMessage(), exception);
        }
    }
}
