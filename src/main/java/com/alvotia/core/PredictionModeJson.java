package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON form of the visit prediction mode: the least and the most delay between predictions.
 */
public class PredictionModeJson {
    public long minDelay;
    public long maxDelay;

    public PredictionModeJson(JSONObject json) throws JsonParseException {
        try {
            minDelay = json.getLong("min_delay");
            maxDelay = json.getLong("max_delay");
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public JSONObject toJson() throws JsonParseException {
        try {
            return new JSONObject().put("min_delay", minDelay).put("max_delay", maxDelay);
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
