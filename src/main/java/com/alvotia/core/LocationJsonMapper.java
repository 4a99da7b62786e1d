/*
 * Converts a ReportedLocation's latitude, longitude and mock flag to and from JSON. Any
 * JSONException is wrapped in a JsonParseException that keeps the original exception as its cause.
 */
package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationJsonMapper
{
    public static JSONObject toJson(ReportedLocation install) throws JsonParseException
    {
        try
        {
            JSONObject json = new JSONObject();
            // JSONObject.put rejects NaN or infinite doubles with a JSONException, which reaches
            // the caller as a JsonParseException.
            json.put("latitude", install.latitude);
            json.put("longitude", install.longitude);
            json.put("mocked_location", install.mockedLocation);
            return json;
        }
        catch (JSONException e)
        {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(ReportedLocation install, JSONObject json) throws JsonParseException
    {
        try
        {
            // isNull is true for missing keys and JSON null alike. Either case leaves the existing
            // field untouched, so fromJson can partially update an object.
            if (!json.isNull("latitude"))
                install.latitude = json.getDouble("latitude");

            if (!json.isNull("longitude"))
                install.longitude = json.getDouble("longitude");

            if (!json.isNull("mocked_location"))
                install.mockedLocation = json.getBoolean("mocked_location");
        }
        catch (JSONException e)
        {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
