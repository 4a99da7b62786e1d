/*
 * Converts DetectionMetadata to and from a JSON object. Three scalar fields go under state,
 * confidence and environment_state. Four optional nested records are written through their own
 * toJson and read back by creating a fresh record and calling its fromJson. Any JSONException is
 * rethrown as JsonParseException, with its message kept.
 */
package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationStateJsonMapper {

    public static JSONObject toJson(DetectionMetadata detectionMetadata) throws JsonParseException {
        try {
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null label or source is
            // simply left out. A NaN or infinite score makes put throw.
            json.put("state", detectionMetadata.label);
            json.put("confidence", detectionMetadata.score);
            json.put("environment_state", detectionMetadata.source);

            // Each nested record is written only when set. fromJson must use the same pairs:
            // networkInfo with wifi, locationInfo with gps, sensorInfo with network,
            // permissionInfo with activity.
            if (detectionMetadata.networkInfo != null) {
                json.put("wifi_matcher_metadata", detectionMetadata.networkInfo.toJson());
            }
            if (detectionMetadata.locationInfo != null) {
                    json.put("gps_matcher_metadata", detectionMetadata.locationInfo.toJson());
            }
            if (detectionMetadata.sensorInfo != null) {
                json.put("network_matcher_metadata", detectionMetadata.sensorInfo.toJson());
            }
            if (detectionMetadata.permissionInfo != null) {
                json.put("activity_matcher_metadata", detectionMetadata.permissionInfo.toJson());
            }

            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(DetectionMetadata target, JSONObject json) throws JsonParseException {
        try {
            // isNull is true for a missing key or a JSON null, so absent values leave the target's
            // fields as they were, and the method merges into an existing object.
            if (!json.isNull("state")) {
                target.label = json.getString("state");
            }
            if (!json.isNull("confidence")) {
                target.score = json.getDouble("confidence");
            }
            if (!json.isNull("environment_state")) {
                target.source = json.getString("environment_state");
            }

            if (!json.isNull("wifi_matcher_metadata")) {
                // A present block always gets a new record, which replaces any earlier one rather
                // than updating it.
                target.networkInfo = new SignalInfo();
                target.networkInfo.fromJson(json.getJSONObject("wifi_matcher_metadata"));
            }
            if (!json.isNull("gps_matcher_metadata")) {
                    target.locationInfo = new LocationInfo();
                    target.locationInfo.fromJson(json.getJSONObject("gps_matcher_metadata"));
            }
            if (!json.isNull("network_matcher_metadata")) {
                target.sensorInfo = new SignalRecord();
                target.sensorInfo.fromJson(json.getJSONObject("network_matcher_metadata"));
            }
            if (!json.isNull("activity_matcher_metadata")) {
                // The activity block is parsed as ActivityMatchInfo; its type must stay matched with
                // the writer's toJson.
                target.permissionInfo = new ActivityMatchInfo();
                target.permissionInfo.fromJson(json.getJSONObject("activity_matcher_metadata"));
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
