package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps detection metadata to JSON; environment is stored under "environment_state".
 */
public final class LocationStateJsonMapper {

    public static JSONObject toJson(DetectionMetadata detectionMetadata) throws JsonParseException {
        try {
            JSONObject json = new JSONObject();
            json.put("state", detectionMetadata.state);
            json.put("confidence", detectionMetadata.confidence);
            json.put("environment_state", detectionMetadata.environment);

            // Matcher blocks are written only when present, so readers must treat them as
            // optional.
            if (detectionMetadata.wifiMatcherMetadata != null) {
                json.put("wifi_matcher_metadata", detectionMetadata.wifiMatcherMetadata.toJson());
            }
            if (detectionMetadata.gpsMatcherMetadata != null) {
                    json.put("gps_matcher_metadata", detectionMetadata.gpsMatcherMetadata.toJson());
            }
            if (detectionMetadata.networkMatcherMetadata != null) {
                json.put("network_matcher_metadata", detectionMetadata.networkMatcherMetadata.toJson());
            }
            if (detectionMetadata.activityMatcherMetadata != null) {
                json.put("activity_matcher_metadata", detectionMetadata.activityMatcherMetadata.toJson());
            }

            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Missing or JSON-null keys leave the target's existing values untouched, so fields keep prior
     * or default values.
     */
    public static void fromJson(DetectionMetadata target, JSONObject json) throws JsonParseException {
        try {
            if (!json.isNull("state")) {
                target.state = json.getString("state");
            }
            if (!json.isNull("confidence")) {
                target.confidence = json.getDouble("confidence");
            }
            if (!json.isNull("environment_state")) {
                target.environment = json.getString("environment_state");
            }

            if (!json.isNull("wifi_matcher_metadata")) {
                target.wifiMatcherMetadata = new WifiMatcherMetadata();
                target.wifiMatcherMetadata.fromJson(json.getJSONObject("wifi_matcher_metadata"));
            }
            if (!json.isNull("gps_matcher_metadata")) {
                    target.gpsMatcherMetadata = new GpsMatcherMetadata();
                    target.gpsMatcherMetadata.fromJson(json.getJSONObject("gps_matcher_metadata"));
            }
            if (!json.isNull("network_matcher_metadata")) {
                target.networkMatcherMetadata = new NetworkMatcherMetadata();
                target.networkMatcherMetadata.fromJson(json.getJSONObject("network_matcher_metadata"));
            }
            if (!json.isNull("activity_matcher_metadata")) {
                // The activity block is parsed as WifiInfoModel; its type must stay matched with
                // the writer's toJson.
                target.activityMatcherMetadata = new WifiInfoModel();
                target.activityMatcherMetadata.fromJson(json.getJSONObject("activity_matcher_metadata"));
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
