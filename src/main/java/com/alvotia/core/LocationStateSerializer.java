package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationStateSerializer {

    private LocationStateSerializer() {
    }

    public static JSONObject toJson(LocationState state) throws JsonParseException {
        try {
            JSONObject json = new JSONObject();
            json.put(PayloadKeys.ProviderStateKeys.gpsProviderEnabled, state.gpsEnabled);
            json.put(PayloadKeys.ProviderStateKeys.networkProviderEnabled, state.networkEnabled);
            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static LocationState fromJson(JSONObject json) throws JsonParseException {
        try {
            return new LocationState(json.getBoolean(PayloadKeys.ProviderStateKeys.gpsProviderEnabled),
                    json.getBoolean(PayloadKeys.ProviderStateKeys.networkProviderEnabled));
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
