package com.alvotia.core;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps WifiScanResult to and from JSON under the keys ts, five_ghz_band_supported and
 * ap_measures. Absent or null keys leave a field as it is.
 */
public final class WifiScanJsonMapper {

    /**
     * A null accessPoints list leaves ap_measures out, so fromJson on this output keeps the
     * target's list as it is instead of clearing it.
     */
    public static JSONObject toJson(WifiScanResult object) throws JsonParseException {
        try {
            JSONObject json = new JSONObject();
            json.put("ts", object.timestamp);
            json.put("five_ghz_band_supported", object.fiveGhzBandSupported);
            if (object.accessPoints != null) {
                JSONArray list = new JSONArray();
                for (WifiScanModel accessPoint : object.accessPoints) {
                    list.put(accessPoint.toJson());
                }
                json.put("ap_measures", list);
            }
            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * isNull is true for an absent key as well as for JSON null. A value of the wrong type throws
     * after earlier fields may already be written, so a failed read can leave the object half
     * updated.
     */
    public static void fromJson(WifiScanResult object, JSONObject json) throws JsonParseException {
        try {
            if (!json.isNull("ts")) {
                object.timestamp = json.getLong("ts");
            }
            if (!json.isNull("five_ghz_band_supported")) {
                object.fiveGhzBandSupported = json.getBoolean("five_ghz_band_supported");
            }
            if (!json.isNull("ap_measures")) {
                JSONArray list = json.getJSONArray("ap_measures");
                // A present ap_measures replaces the whole list rather than merging. An empty
                // array gives an empty list, not null.
                object.accessPoints = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    object.accessPoints.add(new WifiScanModel(list.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
