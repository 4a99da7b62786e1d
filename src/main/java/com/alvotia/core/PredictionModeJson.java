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
            // Both keys are required; a missing or non-numeric one throws JsonParseException.
            minDelay = json.getLong("min_delay");
            maxDelay = json.getLong("max_delay");
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public PredictionModeJson(PredictionConfig config) {
        minDelay = config.getMinDelay();
        maxDelay = config.getMaxDelay();
    }

    /** The mode remote config sets with min_delay and max_delay, or null when it sets none. */
    public static PredictionConfig fromConfig(ConfigStore config) {
        // -1 marks an unset key; any negative value set in config also counts as unset.
        long min = config.getLong("min_delay", -1);
        long max = config.getLong("max_delay", -1);
        // Both values must be present: min alone or max alone gives null, not a partial mode
        // filled with defaults.
        return min < 0 || max < 0 ? null : new PredictionConfig(min, max);
    }

    public PredictionConfig toConfig() {
        return new PredictionConfig(minDelay, maxDelay);
    }

    public JSONObject toJson() throws JsonParseException {
        try {
            // Uses the same keys the JSON constructor reads, so this output parses back to the
            // same delays.
            return new JSONObject().put("min_delay", minDelay).put("max_delay", maxDelay);
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
