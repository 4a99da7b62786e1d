package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationModelJson
{
    public static JSONObject toJson(LocationModel object) throws JsonParseException
    {
        JSONObject json = null;
        try
        {
            json = new JSONObject();
            json.put("latitude", object.latitude);
            json.put("longitude", object.longitude);
            json.put("accuracy", object.accuracy);
        }
        catch(JSONException e)
        {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }

        return json;
    }

    /**
     * Keys that are absent or null leave the current field values unchanged.
     */
    public static void fromJson(LocationModel object, JSONObject json) throws JsonParseException
    {
        try
        {
            if(!json.isNull("latitude"))
                object.latitude = json.getDouble("latitude");
            if(!json.isNull("longitude"))
                object.longitude = json.getDouble("longitude");
            if(!json.isNull("accuracy"))
                object.accuracy = (float) json.getDouble("accuracy");
        }
        catch(JSONException e)
        {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
