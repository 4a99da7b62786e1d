package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityJson
{
    /**
     * Despite the class name, this serializes a WifiInfoModel's activity fields.
     */
    public static JSONObject toJson(WifiInfoModel object) throws JsonParseException
    {
        JSONObject json = null;
        try
        {
            json = new JSONObject();
            json.put("activity_type", object.activityType);
            json.put("activity_confidence", object.activityConfidence);
            json.put("activity_score", object.activityScore);
        }
        catch(JSONException e)
        {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }

        return json;
    }

    /**
     * Fills only the keys that are present and not null; a wrong type throws JsonParseException.
     */
    public static void fromJson(WifiInfoModel object, JSONObject json) throws JsonParseException
    {
        try
        {
            if(!json.isNull("activity_type"))
                object.activityType = json.getString("activity_type");
            if(!json.isNull("activity_confidence"))
                object.activityConfidence = json.getInt("activity_confidence");
            if(!json.isNull("activity_score"))
                object.activityScore = json.getDouble("activity_score");
        }
        catch(JSONException e)
        {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
