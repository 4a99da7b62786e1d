package com.alvotia.core;

import org.json.JSONObject;

/**
 * A reported location: coordinates and whether it was mocked.
 */
public class ReportedLocation implements JsonSerializable {

    /**
     * Boxed so each value can be null when it is unknown.
     */
    public Double latitude;
    public Double longitude;
    public Boolean mockedLocation;

    @Override
    public JSONObject toJson() throws JsonParseException {
        return LocationJsonMapper.toJson(this);
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        LocationJsonMapper.fromJson(this, json);
    }
}
