/*
 * Copies the three GPS score fields of a LocationInfo to and from a JSONObject under the gps_
 * keys, wrapping any JSONException in JsonParseException.
 */
package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class GpsScoreJson {
    static public JSONObject toJson(LocationInfo score) throws JsonParseException{
        try {
            JSONObject json = new JSONObject();
            // A NaN or infinite float makes JSONObject.put throw JSONException, which surfaces as
            // JsonParseException.
            json.put("gps_distance", score.distance);
            json.put("gps_avg_accuracy", score.avgAccuracy);
            json.put("gps_score", score.score);

            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    static public void fromJson(LocationInfo score, JSONObject json) throws JsonParseException {
        try {
            // isNull is true for a missing key as well as a JSON null, so absent fields leave the
            // existing values in score unchanged.
            if (!json.isNull("gps_distance")) {
                score.distance = (float) json.getDouble("gps_distance");
            }

            if (!json.isNull("gps_avg_accuracy")) {
                score.avgAccuracy = (float) json.getDouble("gps_avg_accuracy");
            }

            if (!json.isNull("gps_score")) {
                score.score = json.getDouble("gps_score");
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
