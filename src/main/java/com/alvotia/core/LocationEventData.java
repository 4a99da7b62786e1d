package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the data for a location event.
 */
public class LocationEventData {
    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final long timestamp;
    private final Double altitude;
    private final Float bearing;
    private final Float speed;
    private final Float altitudeAccuracy;
    private final Float bearingAccuracy;
    private final Float speedAccuracy;
    private final String provider;

    public LocationEventData(LocationReading loc) {

        latitude = loc.getLatitude();
        longitude = loc.getLongitude();
        accuracy = loc.getAccuracy();
        timestamp = loc.getTimestamp();
        altitude = loc.getAltitude();
        bearing = loc.getBearing();
        speed = loc.getSpeed();
        altitudeAccuracy = loc.getAltitudeAccuracy();
        bearingAccuracy = loc.getBearingAccuracy();
        speedAccuracy = loc.getSpeedAccuracy();
        provider = loc.getProvider();
    }

    /**
     * Only latitude and longitude are serialized; the other fields appear only in toMap.
     */
    public JSONObject toJson() throws JsonParseException {
        try {
            JSONObject result = new JSONObject();
            result.putOpt("lat", latitude);
            result.putOpt("lng", longitude);
            return result;
        } catch (JSONException e) {
            throw new JsonParseException("Error parsing Location to JSON");
        }
    }

    public Map<String, Serializable> toMap() {
        HashMap<String, Serializable> result = new HashMap<>();

        // Accuracy, latitude, longitude and timestamp are primitives and always present. The
        // nullable fields are added only when non-null, so consumers must treat them as optional.
        result.put("location_accuracy", accuracy);
        result.put("location_latitude", latitude);
        result.put("location_longitude", longitude);
        MapUtils.putIfNotNull(result, "location_provider", provider);
        result.put("ts", timestamp);

        MapUtils.putIfNotNull(result, "location_altitude", altitude);
        MapUtils.putIfNotNull(result, "location_bearing", bearing);
        MapUtils.putIfNotNull(result, "location_speed", speed);
        MapUtils.putIfNotNull(result, "altitude_accuracy", altitudeAccuracy);
        MapUtils.putIfNotNull(result, "bearing_accuracy", bearingAccuracy);
        MapUtils.putIfNotNull(result, "speed_accuracy", speedAccuracy);

        return result;
    }
}
