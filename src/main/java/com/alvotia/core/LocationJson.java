/*
 * Copies a LocationData's ten fields to and from a JSONObject under short keys. Any JSONException
 * is rethrown as JsonParseException with the original as cause.
 */
package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationJson {
    /**
     * Writes every field, including ones the caller never set. org.json rejects NaN or infinite
     * numbers with a JSONException.
     */
    public static JSONObject toJson(final LocationData location)
            throws JsonParseException {
        try {
            final JSONObject json = new JSONObject();
            json.put("lat", location.latitude);
            json.put("lng", location.longitude);
            json.put("altitude", location.altitude);
            json.put("bearing", location.bearing);
            json.put("speed", location.speed);
            json.put("provider", location.provider);
            json.put("gps_acc", location.gpsAccuracy);
            json.put("vertical_acc", location.verticalAccuracy);
            json.put("bearing_acc", location.bearingAccuracy);
            json.put("speed_acc", location.speedAccuracy);
            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Updates the given object in place rather than building a new one. A key that is absent or
     * holds JSON null leaves the matching field unchanged, because isNull is true in both cases.
     */
    public static void fromJson(final LocationData location, final JSONObject json)
            throws JsonParseException {
        try {
            if (!json.isNull("lat")) { location.latitude = json.getDouble("lat"); }
            if (!json.isNull("lng")) { location.longitude = json.getDouble("lng"); }
            if (!json.isNull("altitude")) { location.altitude = json.getDouble("altitude"); }
            // Stored as a double and narrowed to float here, so values may lose precision on a
            // round trip.
            if (!json.isNull("bearing")) { location.bearing = (float)json.getDouble("bearing"); }
            if (!json.isNull("speed")) { location.speed = (float)json.getDouble("speed"); }
            if (!json.isNull("provider")) { location.provider = json.getString("provider"); }
            if (!json.isNull("gps_acc")) { location.gpsAccuracy = (float)json.getDouble("gps_acc"); }
            if (!json.isNull("vertical_acc")) { location.verticalAccuracy = (float)json.getDouble("vertical_acc"); }
            if (!json.isNull("bearing_acc")) { location.bearingAccuracy = (float)json.getDouble("bearing_acc"); }
            if (!json.isNull("speed_acc")) { location.speedAccuracy = (float)json.getDouble("speed_acc"); }
        } catch (JSONException e) {
            // A key holding a non-numeric value makes getDouble throw, and the message reports it
            // as a parse failure.
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

}
