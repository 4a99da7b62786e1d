/*
 * Converts EventUploadSettings to and from a JSONObject by copying its public fields under fixed
 * snake_case keys. The per-event map is handled through each EventConfigModel's own toJson and
 * fromJson. A JSONException raised inside either method is rethrown as JsonParseException, with
 * the original kept as the cause. fromJson looks for the same keys that toJson writes.
 */
package com.alvotia.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsJson
{
    public static JSONObject toJson(final EventUploadSettings settings) throws JsonParseException
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("max_transf_3g", settings.maxTransfer3g);
            json.put("tt_interval", settings.ttInterval);
            json.put("min_space_req", settings.minSpaceRequired);
            json.put("max_mem_size", settings.maxMemSize);
            json.put("max_file_size", settings.maxFileSize);
            json.put("max_db_rows", settings.maxDbRows);
            json.put("max_request_size", settings.maxRequestSize);
            json.put("v2_enabled", settings.v2Enabled);
            // A null events map omits the "events" key entirely, and entries with null values are
            // skipped rather than written as JSON null.
            if (settings.events != null)
            {
                JSONObject eventsAttributes = new JSONObject();
                for(Map.Entry<String, EventConfigModel> entry: settings.events.entrySet())
                {
                    if(entry.getValue()!=null)
                    {
                        eventsAttributes.put(entry.getKey(), entry.getValue().toJson());
                    }
                }
                json.put("events", eventsAttributes);
            }
            json.put("enabled", settings.enabled);
            json.put("gzip_enabled", settings.gzipEnabled);
            return json;
        }
        catch(JSONException jex)
        {
            throw new JsonParseException("Failed to parse json: " + jex.getMessage(), jex);
        }
    }

    public static void fromJson(final EventUploadSettings settings, final JSONObject data) throws JsonParseException
    {
        try
        {
            // isNull is true both for a missing key and for a JSON null, so either case leaves the
            // existing field untouched; the JSON is laid over whatever values settings already
            // has.
            if (!data.isNull("max_transf_3g"))
            {
                // getInt coerces numbers and numeric strings, so 5.9 or "5" both give 5; a
                // non-numeric value throws JSONException.
                settings.maxTransfer3g = data.getInt("max_transf_3g");
            }

            if (!data.isNull("tt_interval"))
            {
                settings.ttInterval = data.getLong("tt_interval");
            }

            if (!data.isNull("min_space_req"))
            {
                settings.minSpaceRequired = data.getLong("min_space_req");
            }

            if (!data.isNull("max_mem_size"))
            {
                settings.maxMemSize = data.getInt("max_mem_size");
            }

            if (!data.isNull("max_file_size"))
            {
                settings.maxFileSize = data.getLong("max_file_size");
            }

            if (!data.isNull("max_db_rows"))
            {
                settings.maxDbRows = data.getInt("max_db_rows");
            }

            if (!data.isNull("max_request_size"))
            {
                settings.maxRequestSize = data.getLong("max_request_size");
            }

            if (!data.isNull("v2_enabled"))
            {
                settings.v2Enabled = data.getBoolean("v2_enabled");
            }

            if (!data.isNull("events"))
            {
                // The map is replaced, not merged, so earlier entries are dropped even when
                // "events" is not an object: optJSONObject then returns null and the map stays
                // empty.
                settings.events = new HashMap<>();
                final JSONObject eventsAttributes = data.optJSONObject("events");

                if (eventsAttributes != null)
                {
                    for (final Iterator<String> it = eventsAttributes.keys(); it.hasNext(); )
                    {
                        String eventName = it.next();
                        EventConfigModel deviceSettings = new EventConfigModel();
                        // An entry that is not a JSON object throws here and aborts the parse, but
                        // the fields assigned above keep their new values.
                        deviceSettings.fromJson(eventsAttributes.getJSONObject(eventName));
                        settings.events.put(eventName, deviceSettings);
                    }
                }
            }

            // Read after events, so an error in the events block leaves enabled and gzipEnabled
            // unchanged.
            if (!data.isNull("enabled"))
            {
                settings.enabled = data.getBoolean("enabled");
            }
            if (!data.isNull("gzip_enabled"))
            {
                settings.gzipEnabled = data.getBoolean("gzip_enabled");
            }
        }
        catch (JSONException jex)
        {
            throw new JsonParseException("Failed to parse json: " + jex.getMessage(), jex);
        }
    }
}
