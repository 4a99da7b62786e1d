/*
 * Converts the activity fields of an ActivityMatchInfo to and from a JSONObject under the keys
 * activity_type, activity_confidence and activity_score. Both directions wrap any JSONException in
 * a JsonParseException.
 */
package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityJson
{
    /**
     * Serializes an ActivityMatchInfo's activity fields.
     */
    public static JSONObject toJson(ActivityMatchInfo object) throws JsonParseException
    {
        JSONObject json = null;
        try
        {
            json = new JSONObject();
            json.put("activity_type", object.name);
            json.put("activity_confidence", object.count);
            json.put("activity_score", object.score);
        }
        catch(JSONException e)
        {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }

        return json;
    }

    public static void fromJson(ActivityMatchInfo object, JSONObject json) throws JsonParseException
    {
        try
        {
            // Each key is read only when present and not JSON null, so a missing key leaves the
            // field's current value in place; for example {"activity_score": 0.5} changes only
            // score.
            if(!json.isNull("activity_type"))
                object.name = json.getString("activity_type");
            if(!json.isNull("activity_confidence"))
                object.count = json.getInt("activity_confidence");
            if(!json.isNull("activity_score"))
                object.score = json.getDouble("activity_score");
        }
        catch(JSONException e)
        {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
