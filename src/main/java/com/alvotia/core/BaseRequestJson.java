package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON mapping of a BaseRequest: {"value": ...}. A missing or null value keeps the current one.
 */
public final class BaseRequestJson {

    private BaseRequestJson() {
    }

    public static JSONObject toJson(BaseRequest request) throws JsonParseException {
        try {
            // A null value gives an object without a "value" key, since JSONObject.put with null
            // removes the key.
            return new JSONObject().put("value", request.value);
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(BaseRequest request, JSONObject json) {
        // isNull is true for a missing key and for JSON null, so neither overwrites.
        if (!json.isNull("value")) {
            request.value = json.optString("value");
        }
    }
}
