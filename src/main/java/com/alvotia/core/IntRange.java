package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON form of an {@link IntegerRange}: {"min": int, "max": int}.
 */
public class IntRange {
    private final int min;
    private final int max;

    /**
     * Both keys are required. A missing key, or one that is not an int, throws JsonParseException
     * with the JSON error as cause.
     */
    public IntRange(JSONObject json) throws JsonParseException {
        try {
            min = json.getInt(PayloadKeys.RangeKeys.min);
            max = json.getInt(PayloadKeys.RangeKeys.max);
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public IntegerRange toIntegerRange() {
        return IntegerRange.of(min, max);
    }
}
