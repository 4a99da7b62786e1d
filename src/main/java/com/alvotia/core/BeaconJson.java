/*
 * Converts a BeaconRecord to and from a flat org.json object with the keys mac_address, rssi,
 * name, uuid, major and minor. Any JSONException is wrapped in a JsonParseException that keeps the
 * original as its cause. toJson writes every field. fromJson overwrites only the fields whose keys
 * are present and not JSON null, so a partial object updates the record in place.
 */
package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class BeaconJson
{

    public static JSONObject toJson(final BeaconRecord beacon)
            throws JsonParseException
    {
        try
        {
            final JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null string field is left out
            // of the output.
            json.put("mac_address", beacon.macAddress);
            json.put("rssi", beacon.rssi);
            json.put("name", beacon.name);
            json.put("uuid", beacon.uuid);
            json.put("major", beacon.major);
            json.put("minor", beacon.minor);
            return json;
        }
        catch(final JSONException e)
        {
            throw new JsonParseException(
                    "Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(final BeaconRecord beacon, final JSONObject json)
            throws JsonParseException
    {
        try
        {
            if(!json.isNull("mac_address"))
                beacon.macAddress = json.getString("mac_address");
            if(!json.isNull("rssi"))
                beacon.rssi = json.getInt("rssi");
            if(!json.isNull("name"))
                beacon.name = json.getString("name");
            if(!json.isNull("uuid"))
                beacon.uuid = json.getString("uuid");
            if(!json.isNull("major"))
                beacon.major = json.getInt("major");
            if(!json.isNull("minor"))
                beacon.minor = json.getInt("minor");
        }
        catch(final JSONException e)
        {
            throw new JsonParseException(
                    "Failed to parse json: " + e.getMessage(), e);
        }
    }
}
