package com.alvotia.core;

import org.json.JSONObject;

/**
 * A model that reads its fields from and writes them to a JSON object.
 */
public interface JsonSerializable {
    /**
     * Checked JSON errors surface as JsonParseException.
     */
    void fromJson(JSONObject json) throws JsonParseException;

    JSONObject toJson() throws JsonParseException;
}
