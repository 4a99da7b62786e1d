/*
 * Converts SignalInfo to and from a three-key JSON object: enabled as wifi_connected, strength as
 * wifi_score and ratio as wifi_similarity. Any JSONException is wrapped in JsonParseException.
 */
package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class WifiMatcherJsonMapper {

    public static JSONObject toJson(SignalInfo wifiMatcherMetadata) throws JsonParseException {
        try {
            JSONObject matcherJson = new JSONObject();
            matcherJson.put("wifi_connected", wifiMatcherMetadata.enabled);
            // A NaN or infinite strength or ratio makes put throw, which surfaces as
            // JsonParseException.
            matcherJson.put("wifi_score", wifiMatcherMetadata.strength);
            matcherJson.put("wifi_similarity", wifiMatcherMetadata.ratio);
            return matcherJson;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(SignalInfo wifiMatcherMetadata, JSONObject json) throws JsonParseException {
        try {
            // Missing or null keys leave fields as they were. getBoolean also accepts the strings
            // true and false, and other values throw.
            if (!json.isNull("wifi_connected")) {
                wifiMatcherMetadata.enabled = json.getBoolean("wifi_connected");
            }
            if (!json.isNull("wifi_score")) {
                wifiMatcherMetadata.strength = json.getDouble("wifi_score");
            }
            if (!json.isNull("wifi_similarity")) {
                wifiMatcherMetadata.ratio = json.getDouble("wifi_similarity");
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
