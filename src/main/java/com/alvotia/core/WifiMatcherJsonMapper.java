package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class WifiMatcherJsonMapper {

    /**
     * Writes all three fields unconditionally.
     */
    public static JSONObject toJson(WifiMatcherMetadata wifiMatcherMetadata) throws JsonParseException {
        try {
            JSONObject matcherJson = new JSONObject();
            matcherJson.put("wifi_connected", wifiMatcherMetadata.wifiConnected);
            matcherJson.put("wifi_score", wifiMatcherMetadata.wifiScore);
            matcherJson.put("wifi_similarity", wifiMatcherMetadata.wifiSimilarity);
            return matcherJson;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Absent or null keys leave current values unchanged; a wrong value type fails the whole
     * parse.
     */
    public static void fromJson(WifiMatcherMetadata wifiMatcherMetadata, JSONObject json) throws JsonParseException {
        try {
            if (!json.isNull("wifi_connected")) {
                wifiMatcherMetadata.wifiConnected = json.getBoolean("wifi_connected");
            }
            if (!json.isNull("wifi_score")) {
                wifiMatcherMetadata.wifiScore = json.getDouble("wifi_score");
            }
            if (!json.isNull("wifi_similarity")) {
                wifiMatcherMetadata.wifiSimilarity = json.getDouble("wifi_similarity");
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
