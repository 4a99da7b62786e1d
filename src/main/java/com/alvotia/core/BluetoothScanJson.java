/*
 * Converts a BluetoothScan to and from JSON under the keys "bt_results" and "bt_ts", delegating
 * each BeaconRecord to its own toJson and fromJson. Any JSONException from the org.json calls is
 * rethrown as JsonParseException with the original as its cause.
 */
package com.alvotia.core;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BluetoothScanJson {

    public static JSONObject toJson(BluetoothScan object) throws JsonParseException {
        try {
            JSONObject json = new JSONObject();

            // A null results list writes no "bt_results" key, while null entries inside a list are
            // skipped, so a list of three with one null becomes a two-element array.
            if (object.results != null) {
                JSONArray list = new JSONArray();
                for (BeaconRecord item : object.results) {
                    if (item != null) {
                        list.put(item.toJson());
                    }
                }
                json.put("bt_results", list);
            }
            json.put("bt_ts", object.timestamp);

            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(BluetoothScan object, JSONObject json) throws JsonParseException {
        try {
            // isNull is true for a missing key and for JSON null, and either leaves results
            // untouched; otherwise results is replaced, and a value that is not an array leaves it
            // as an empty Vector.
            if (!json.isNull("bt_results")) {
                object.results = new Vector<>();
                JSONArray jsonArray = json.optJSONArray("bt_results");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BeaconRecord item = new BeaconRecord();
                        // A non-object element makes getJSONObject throw, which ends the whole
                        // parse through the catch below.
                        item.fromJson(jsonArray.getJSONObject(i));
                        object.results.add(item);
                    }
                }
            }
            // Without "bt_ts" the object's current timestamp is kept.
            if (!json.isNull("bt_ts")) {
                object.timestamp = json.getLong("bt_ts");
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
