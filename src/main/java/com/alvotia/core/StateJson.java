package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON form of a Wi-Fi network key (bssid, ssid); absent keys read back as null.
 */
public class StateJson {

    private final String bssid;
    private final String ssid;

    /**
     * Reads both fields once, at construction.
     */
    public StateJson(WifiKey state) {
        this.bssid = state.getBssid();
        this.ssid = state.getSsid();
    }

    public StateJson(JSONObject json) throws JsonParseException {
        try {
            // An absent key and JSON null both give null. toJson omits null fields, so a null
            // survives the round trip.
            this.bssid = json.isNull("bssid") ? null : json.getString("bssid");
            this.ssid = json.isNull("ssid") ? null : json.getString("ssid");
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public JSONObject toJson() throws JsonParseException {
        try {
            return new JSONObject().putOpt("bssid", bssid).putOpt("ssid", ssid);
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public WifiKey toState() {
        return new WifiKey(bssid, ssid);
    }
}
