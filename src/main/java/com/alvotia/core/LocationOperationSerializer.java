package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON mapping for LocationOperation. Null fields are left out; absent or null keys leave a field
 * as it is.
 */
public final class LocationOperationSerializer {

    private LocationOperationSerializer() {
    }

    public static JSONObject toJson(LocationOperation operation) throws JsonParseException {
        try {
            JSONObject json = new JSONObject();
            json.put(EventKeys.EventFieldKeys.OPERATION_ID, operation.operationId);
            json.put(EventKeys.EventFieldKeys.VERSION, operation.version);
            json.put(EventKeys.EventFieldKeys.LOCATION_ID, operation.locationId);
            if (operation.metadata != null) {
                json.put(EventKeys.EventFieldKeys.METADATA, operation.metadata.toJson());
            }
            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(LocationOperation operation, JSONObject json) throws JsonParseException {
        try {
            if (!json.isNull(EventKeys.EventFieldKeys.OPERATION_ID)) {
                operation.operationId = json.getString(EventKeys.EventFieldKeys.OPERATION_ID);
            }
            if (!json.isNull(EventKeys.EventFieldKeys.VERSION)) {
                operation.version = json.getInt(EventKeys.EventFieldKeys.VERSION);
            }
            if (!json.isNull(EventKeys.EventFieldKeys.LOCATION_ID)) {
                operation.locationId = json.getString(EventKeys.EventFieldKeys.LOCATION_ID);
            }
            if (!json.isNull(EventKeys.EventFieldKeys.METADATA)) {
                operation.metadata = new LocationPayload(json.getJSONObject(EventKeys.EventFieldKeys.METADATA));
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
