package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class WifiStateSerializer {

    private WifiStateSerializer() {
    }

    /**
     * wifiAvailable carries the connection-state int (-1, 0 or 1), not a boolean.
     */
    public static JSONObject toJson(WifiState state) throws JsonParseException {
        try {
            JSONObject json = new JSONObject();
            json.put(PayloadKeys.WifiStateKeys.wifiAvailable, state.networkConnectionState);
            json.put(PayloadKeys.WifiStateKeys.wifiEnabled, state.wifiOn);
            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Unlike the other mappers, both keys are required here. A missing, null or mistyped key
     * throws JsonParseException instead of falling back to a default.
     */
    public static WifiState fromJson(JSONObject json) throws JsonParseException {
        try {
            return new WifiState(json.getInt(PayloadKeys.WifiStateKeys.wifiAvailable),
                    json.getBoolean(PayloadKeys.WifiStateKeys.wifiEnabled));
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
