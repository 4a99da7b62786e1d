package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps WifiScanModel to and from JSON under the WifiApKeys names. Absent or null keys leave a
 * field as it is.
 */
public final class WifiScanModelJsonAdapter {

    /**
     * org.json drops a key that is put with a null value. A null bssid, ssid, venueName or
     * channelWidth is therefore left out, and reading it back keeps the target's value.
     */
    public static JSONObject toJson(WifiScanModel model) throws JsonParseException {
        try {
            JSONObject json = new JSONObject();
            json.put("level", model.level);
            json.put("frequency", model.frequency);
            json.put("con", model.connected);
            json.put("auth", model.authenticated);
            json.put("bssid", model.bssid);
            json.put("ssid", model.ssid);
            json.put("ap_ts", model.apTimestamp);
            json.put("venue_name", model.venueName);
            json.put("channel_width", model.channelWidth);
            json.put("wifi_rtt_responder", model.wifiRttResponder);
            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Each key is applied on its own. If a later key has the wrong type, the fields set before it
     * stay overwritten when JsonParseException is thrown.
     */
    public static void fromJson(WifiScanModel model, JSONObject json) throws JsonParseException {
        try {
            if (!json.isNull("level")) model.level = json.getInt("level");
            if (!json.isNull("frequency")) model.frequency = json.getInt("frequency");
            if (!json.isNull("con")) model.connected = json.getBoolean("con");
            if (!json.isNull("auth")) model.authenticated = json.getBoolean("auth");
            if (!json.isNull("bssid")) model.bssid = json.getString("bssid");
            if (!json.isNull("ssid")) model.ssid = json.getString("ssid");
            if (!json.isNull("ap_ts")) model.apTimestamp = json.getLong("ap_ts");
            if (!json.isNull("venue_name")) model.venueName = json.getString("venue_name");
            if (!json.isNull("channel_width")) model.channelWidth = json.getString("channel_width");
            if (!json.isNull("wifi_rtt_responder")) model.wifiRttResponder = json.getBoolean("wifi_rtt_responder");
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
