/*
 * Converts an EventRecord to and from org.json, mapping each field to a snake_case key and
 * handling visit_metadata as a nested object through LocationPayload. A JSONException in either
 * direction is wrapped in a JsonParseException that keeps the original as its cause. fromJson
 * assigns only keys that are present and not JSON null, so absent keys keep the record's current
 * values.
 */
package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventJson
{

    public static JSONObject toJson(final EventRecord event)
            throws JsonParseException
    {
        try
        {
            final JSONObject json = new JSONObject();
            json.put("fingerprint_id", event.fingerprintId);
            json.put("time_zone", event.timeZone);
            json.put("event_type", event.eventType);
            // The JSON key is event_ts rather than the field name, and fromJson reads it back with
            // getLong.
            json.put("event_ts", event.eventTimestamp);
            json.put("visit_id", event.visitId);
            final LocationPayload visitMetadata = event.visitMetadata;
            // The nested metadata is written only when present. Its own toJson may throw
            // JsonParseException, which is not a JSONException, so it passes through the catch
            // below unwrapped.
            if(visitMetadata != null)
                json.put("visit_metadata", visitMetadata.toJson());
            json.put("ib", event.ib);
            json.put("trigger_reason", event.triggerReason);
            json.put("app_state", event.appState);
            json.put("collection_interval", event.collectionInterval);
            json.put("con", event.con);
            json.put("mob_con_type", event.mobConType);
            return json;
        }
        catch(final JSONException e)
        {
            throw new JsonParseException(
                    "Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(final EventRecord event, final JSONObject json)
            throws JsonParseException
    {
        try
        {
            if(!json.isNull("fingerprint_id"))
                event.fingerprintId = json.getString("fingerprint_id");
            if(!json.isNull("time_zone"))
                event.timeZone = json.getString("time_zone");
            if(!json.isNull("event_type"))
                event.eventType = json.getString("event_type");
            if(!json.isNull("event_ts"))
                event.eventTimestamp = json.getLong("event_ts");
            if(!json.isNull("visit_id"))
                event.visitId = json.getString("visit_id");
            if(!json.isNull("visit_metadata"))
            {
                // A new LocationPayload replaces any existing one before it is filled.
                // getJSONObject throws a JSONException, wrapped below, if the value is not an
                // object.
                event.visitMetadata = new LocationPayload();
                event.visitMetadata
                        .fromJson(json.getJSONObject("visit_metadata"));
            }
            // getLong and getString throw when a value cannot be coerced, and fields assigned
            // before the failure stay changed.
            if(!json.isNull("ib"))
                event.ib = json.getLong("ib");
            if(!json.isNull("trigger_reason"))
                event.triggerReason = json.getString("trigger_reason");
            if(!json.isNull("app_state"))
                event.appState = json.getString("app_state");
            if(!json.isNull("collection_interval"))
                event.collectionInterval = json.getLong(
                        "collection_interval");
            if(!json.isNull("con"))
                event.con = json.getString("con");
            if(!json.isNull("mob_con_type"))
                event.mobConType = json.getString("mob_con_type");
        }
        catch(final JSONException e)
        {
            throw new JsonParseException(
                    "Failed to parse json: " + e.getMessage(), e);
        }
    }
}
