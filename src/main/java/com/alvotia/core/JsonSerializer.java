/*
 * Maps a DeviceRecord to and from a JSONObject with fixed keys: timestamp, id, metadata,
 * sdk_event_type, gps_fix, vs_route_sent and eh_route_sent. The nested metadata and gps_fix
 * objects use their own toJson and fromJson. Any JSONException is rethrown as JsonParseException
 * carrying the original message.
 */
package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonSerializer {

    public static JSONObject toJson(DeviceRecord popRecord) throws JsonParseException {
        try {
            JSONObject out = new JSONObject();

            // JSON names differ from the Java fields: label is written as "id", source as
            // "sdk_event_type", and enabled and active as the two route flags.
            out.put("timestamp", popRecord.timestamp);
            out.put("id", popRecord.label);

            LocationPayload visitMetadata = popRecord.visitMetadata;

            // A null nested object is left out rather than written as JSON null.
            if (visitMetadata != null) {
                out.put("metadata", visitMetadata.toJson());
            }

            // In org.json, put with a null value removes the key, so a null source is omitted.
            out.put("sdk_event_type", popRecord.source);

            LocationModel currentFix = popRecord.deviceState;

            if (currentFix != null) {
                out.put("gps_fix", currentFix.toJson());
            }

            out.put("vs_route_sent", popRecord.enabled);
            out.put("eh_route_sent", popRecord.active);

            return out;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Each key is read only when present and not JSON null; otherwise the record keeps its current
     * value. A present value of the wrong type, such as an array for timestamp, throws.
     */
    public static void fromJson(DeviceRecord popRecord, JSONObject jsonObject) throws JsonParseException {
        try {
            if (!jsonObject.isNull("timestamp")) {
                popRecord.timestamp = jsonObject.getLong("timestamp");
            }

            if (!jsonObject.isNull("id")) {
                popRecord.label = jsonObject.getString("id");
            }

            if (!jsonObject.isNull("metadata")) {
                // A fresh object is created before parsing, replacing any existing nested value.
                popRecord.visitMetadata = new LocationPayload();
                popRecord.visitMetadata.fromJson(jsonObject.getJSONObject("metadata"));
            }

            if (!jsonObject.isNull("sdk_event_type")) {
                popRecord.source = jsonObject.getString("sdk_event_type");
            }

            if (!jsonObject.isNull("gps_fix")) {
                popRecord.deviceState = new LocationModel();
                popRecord.deviceState.fromJson(jsonObject.getJSONObject("gps_fix"));
            }

            if (!jsonObject.isNull("vs_route_sent")) {
                popRecord.enabled = jsonObject.getBoolean("vs_route_sent");
            }

            if (!jsonObject.isNull("eh_route_sent")) {
                popRecord.active = jsonObject.getBoolean("eh_route_sent");
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

}
