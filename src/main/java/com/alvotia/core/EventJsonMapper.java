/*
 * Converts SdkEvent fields to and from a flat JSON object, and hands the nested metadata and
 * fingerprint objects to LocationPayload and VisitJson. Both directions wrap any JSONException in
 * JsonParseException, so callers handle a single error type.
 */
package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventJsonMapper {

  public static JSONObject toJson(SdkEvent sdkEvent) throws JsonParseException {
    try {
      JSONObject json = new JSONObject();
      json.put("time_zone", sdkEvent.timeZone);
      json.put("event_ts", sdkEvent.eventTs);
      json.put("event_id", sdkEvent.eventId);
      json.put("sdk_event_type", sdkEvent.sdkEventType);
      LocationPayload environment = sdkEvent.environment;
      // Nested objects are written only when present, so a missing environment produces no
      // metadata key at all.
      if (environment != null) {
        json.put("metadata", environment.toJson());
      }
      VisitJson fingerprint = sdkEvent.fingerprint;
      if (fingerprint != null) {
        json.put("fingerprint", fingerprint.toJson());
      }
      // Fields put here with a null value are left out, since org.json removes the key when put
      // receives null.
      json.put("trigger_reason", sdkEvent.triggerReason);
      json.put("app_state", sdkEvent.appState);
      json.put("collection_interval", sdkEvent.collectionInterval);
      json.put("con", sdkEvent.con);
      json.put("mob_con_type", sdkEvent.mobConType);
      return json;
    } catch (JSONException e) {
      throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
    }
  }

  public static void fromJson(SdkEvent sdkEvent, JSONObject json) throws JsonParseException {
    try {
      // Keys that are absent or JSON null leave the matching field untouched, so fields keep
      // whatever value the event already had.
      if (!json.isNull("time_zone")) {
        sdkEvent.timeZone = json.getString("time_zone");
      }
      if (!json.isNull("event_ts")) {
        sdkEvent.eventTs = json.getLong("event_ts");
      }
      if (!json.isNull("event_id")) {
        sdkEvent.eventId = json.getString("event_id");
      }
      if (!json.isNull("sdk_event_type")) {
        sdkEvent.sdkEventType = json.getString("sdk_event_type");
      }
      if (!json.isNull("metadata")) {
        // A fresh nested object is created before it is filled, replacing any existing one on the
        // event.
        sdkEvent.environment = new LocationPayload();
        sdkEvent.environment.fromJson(json.getJSONObject("metadata"));
      }
      if (!json.isNull("fingerprint")) {
        sdkEvent.fingerprint = new VisitJson();
        sdkEvent.fingerprint.fromJson(json.getJSONObject("fingerprint"));
      }
      if (!json.isNull("trigger_reason")) {
        sdkEvent.triggerReason = json.getString("trigger_reason");
      }
      if (!json.isNull("app_state")) {
        sdkEvent.appState = json.getString("app_state");
      }
      if (!json.isNull("collection_interval")) {
        sdkEvent.collectionInterval = json.getLong("collection_interval");
      }
      if (!json.isNull("con")) {
        sdkEvent.con = json.getString("con");
      }
      if (!json.isNull("mob_con_type")) {
        sdkEvent.mobConType = json.getString("mob_con_type");
      }
    } catch (JSONException e) {
      // The original JSONException stays attached as the cause.
      throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
    }
  }
}
