package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps PlayServicesInfo to and from its stored JSON form; both sides use the same keys.
 */
public final class PlayServicesInfoSerializer {
    private PlayServicesInfoSerializer() {
    }

    public static JSONObject toJson(PlayServicesInfo info) throws JsonParseException {
        try {
            JSONObject json = new JSONObject();
            // These keys must match the ones fromJson reads; renaming one on one side loses that
            // field on the next load.
            json.put("play_services", info.hasPlayServices);
            json.put("play_ads", info.hasPlayAds);
            json.put("play_location", info.hasPlayLocation);
            json.put("play_services_version", info.playServicesVersion);
            return json;
        } catch (JSONException exception) {
            throw new JsonParseException("Failed to parse json: " + exception.getMessage(), exception);
        }
    }

    /**
     * Keys that are missing or JSON null leave the field as it is.
     */
    public static void fromJson(PlayServicesInfo info, JSONObject json) throws JsonParseException {
        try {
            // isNull is also true for a missing key, so stored JSON written without a key keeps
            // the field's current value.
            if (!json.isNull("play_services")) {
                // A present value of the wrong type throws, wrapped as JsonParseException; fields
                // assigned before it keep their new values.
                info.hasPlayServices = json.getBoolean("play_services");
            }
            if (!json.isNull("play_ads")) {
                info.hasPlayAds = json.getBoolean("play_ads");
            }
            if (!json.isNull("play_location")) {
                info.hasPlayLocation = json.getBoolean("play_location");
            }
            if (!json.isNull("play_services_version")) {
                info.playServicesVersion = json.getInt("play_services_version");
            }
        } catch (JSONException exception) {
            throw new JsonParseException("Failed to parse json: " + exception.getMessage(), exception);
        }
    }
}
