/*
 * Maps a NetworkSnapshotModel to and from a JSONObject, pairing each field with a fixed key, such
 * as type with job_id and timestamp with interval. toJson writes every field and fromJson reads
 * them back through the same keys, so a key changed on one side must be changed on the other.
 * JSONException is rethrown as JsonParseException in both directions.
 */
package com.alvotia.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JobInfoJson
{
    public static JSONObject toJson(NetworkSnapshotModel object) throws JsonParseException
    {
        JSONObject json = null;
        try
        {
            json = new JSONObject();
            json.put("job_id", object.type);
            json.put("interval", object.timestamp);
            json.put("max_delay", object.startTime);
            json.put("latency", object.endTime);
            json.put("job_service", object.className);
            json.put("action", object.name);
            json.put("description", object.tag);
            // extras is written only when the map is non-null, and entries with null values are
            // left out, so {a=1, b=null} becomes {"a":1}.
            if(object.extras != null)
            {
                JSONObject extras = new JSONObject();
                for(Map.Entry<String, Object> pairs : object.extras.entrySet())
                {
                    if(pairs.getValue() != null)
                        extras.put(pairs.getKey(), pairs.getValue());
                }
                json.put("extras", extras);
            }
            json.put("network_type", object.priority);
            json.put("backoff_policy", object.count);
            json.put("requires_charging", object.enabled);
            json.put("period_flex", object.deadline);
            json.put("dedicated_schedule", object.critical);
            json.put("persisted", object.forced);
        }
        catch(JSONException e)
        {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }

        return json;
    }

    public static void fromJson(NetworkSnapshotModel object, JSONObject json) throws JsonParseException
    {
        try
        {
            // Each field is assigned only when its key is present and not JSON null; otherwise the
            // object keeps the value it already had.
            if(!json.isNull("job_id"))
                object.type = json.getInt("job_id");
            if(!json.isNull("interval"))
                object.timestamp = json.getLong("interval");
            if(!json.isNull("max_delay"))
                object.startTime = json.getLong("max_delay");
            if(!json.isNull("latency"))
                object.endTime = json.getLong("latency");
            if(!json.isNull("job_service"))
                object.className = json.getString("job_service");
            if(!json.isNull("action"))
                object.name = json.getString("action");
            if(!json.isNull("description"))
                object.tag = json.getString("description");
            if(!json.isNull("extras"))
            {
                // Any non-null extras value replaces the old map; when it is not a JSON object,
                // optJSONObject returns null and the map stays empty, so {"extras": 5} clears
                // extras.
                object.extras = new HashMap<>();
                JSONObject jsonObject = json.optJSONObject("extras");
                if(jsonObject != null)
                {
                    Iterator<String> iterator = jsonObject.keys();
                    while(iterator.hasNext())
                    {
                        String key = iterator.next();
                        // Values are stored as org.json returns them, so a nested object stays a
                        // JSONObject rather than a map.
                        object.extras.put(key, jsonObject.get(key));
                    }
                }
            }
            if(!json.isNull("network_type"))
                object.priority = json.getInt("network_type");
            if(!json.isNull("backoff_policy"))
                object.count = json.getInt("backoff_policy");
            if(!json.isNull("requires_charging"))
                object.enabled = json.getBoolean("requires_charging");
            if(!json.isNull("period_flex"))
                object.deadline = json.getLong("period_flex");
            if(!json.isNull("dedicated_schedule"))
                object.critical = json.getBoolean("dedicated_schedule");
            if(!json.isNull("persisted"))
                object.forced = json.getBoolean("persisted");
        }
        catch(JSONException e)
        {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
