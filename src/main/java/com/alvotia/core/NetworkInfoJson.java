/*
 * Converts a NetworkInfoListModel to JSON and back: the networkInfos list goes under network_info
 * as an array of CellInfoModel objects and timestamp under ts, with JSONException wrapped as
 * JsonParseException.
 */
package com.alvotia.core;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkInfoJson
{
    public static JSONObject toJson(NetworkInfoListModel object) throws JsonParseException
    {
        JSONObject json = null;
        try
        {
            json = new JSONObject();
            if(object.networkInfos != null)
            {
                JSONArray jsonArray = new JSONArray();
                for(CellInfoModel networkInfo : object.networkInfos)
                {
                    // Null entries are skipped, so a list of three with one null writes an array
                    // of two.
                    if(networkInfo != null)
                        jsonArray.put(networkInfo.toJson());
                }
                json.put("network_info", jsonArray);
            }
            json.put("ts", object.timestamp);
        }
        catch(JSONException e)
        {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }

        return json;
    }

    public static void fromJson(NetworkInfoListModel object, JSONObject json) throws JsonParseException
    {
        try
        {
            if(!json.isNull("network_info"))
            {
                // A present network_info always replaces the list; a value that is not an array
                // leaves it empty.
                object.networkInfos = new Vector<>();
                JSONArray jsonArray = json.optJSONArray("network_info");
                if(jsonArray != null)
                {
                    for(int index = 0; index < jsonArray.length(); index++)
                    {
                        CellInfoModel networkInfo = new CellInfoModel();
                        // Each element must be a JSON object; any other element makes
                        // getJSONObject throw, which ends the read with a JsonParseException and
                        // leaves the list holding the elements read before it.
                        networkInfo.fromJson(jsonArray.getJSONObject(index));
                        object.networkInfos.add(networkInfo);
                    }
                }
            }
            if(!json.isNull("ts"))
                object.timestamp = json.getLong("ts");
        }
        catch(JSONException e)
        {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
