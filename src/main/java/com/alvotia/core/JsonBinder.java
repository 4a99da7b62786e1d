package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the public fields of WifiSettings to JSON under the WifiStateKeys names. Absent or null
 * keys leave a field as it is.
 */
public final class JsonBinder {

    /**
     * All three flags are always written, so a round trip restores every field.
     */
    public static JSONObject toJson(WifiSettings settings) throws JsonParseException {
        try {
            JSONObject json = new JSONObject();
            json.put("wifi_available", settings.available);
            json.put("wifi_enabled", settings.wifiEnabled);
            json.put("wifi_background_scan_enabled", settings.backgroundScanEnabled);
            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(WifiSettings settings, JSONObject json) throws JsonParseException {
        try {
            // Each key is read on its own: a partial object updates only the flags it carries, and
            // a non-boolean value throws after earlier flags were already set.
            if (!json.isNull("wifi_available")) settings.available = json.getBoolean("wifi_available");
            if (!json.isNull("wifi_enabled")) settings.wifiEnabled = json.getBoolean("wifi_enabled");
            if (!json.isNull("wifi_background_scan_enabled")) {
                settings.backgroundScanEnabled = json.getBoolean("wifi_background_scan_enabled");
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
