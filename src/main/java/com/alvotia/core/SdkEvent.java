/*
 * Flat, JSON-serializable form of a VisitEvent. It is written as a JSON object through
 * EventJsonMapper, or as a map of Serializable values with snake_case keys.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkEvent implements JsonSerializable {
    public String sdkEventType;
    public String timeZone;
    public long eventTs;
    public String eventId;
    public LocationPayload environment;
    public VisitJson fingerprint;
    public String triggerReason;
    public String appState;
    public Long collectionInterval;
    public String con;
    public String mobConType;

    public SdkEvent(VisitEvent event) {
        this.sdkEventType     = event.getEventType();
        this.timeZone         = event.getEventTimeZone();
        this.eventTs          = event.getTimestamp();
        this.eventId          = event.getVisitId();
        this.environment      = new LocationPayload(event.getMetadata());
        // fingerprint stays null unless the visit has one, and toMap then leaves the key out.
        if (event.hasFingerprint()) {
            this.fingerprint = new VisitJson(event.getFingerprint());
        }
        this.triggerReason = event.getTriggerReason();
        this.appState = event.getAppState();
        // collectionInterval is a boxed Long, so unlike eventTs it can be absent.
        this.collectionInterval = event.getCollectionInterval();
        this.con = event.getConnectionType();
        this.mobConType = event.getMobileConnectionType();
    }

    public SdkEvent(JSONObject json) throws JsonParseException {
        this();
        fromJson(json);
    }

    /**
     * Leaves every field at its default; the JSON constructor then fills it through fromJson.
     */
    public SdkEvent() {
    }

    public Map<String, Serializable> toMap() {
        Map<String, Serializable> map = new HashMap<>();
        // eventTs is a primitive, so event_ts is put directly and is always present. The other
        // scalars go through MapUtils.putIfNotNull.
        map.put("event_ts", eventTs);
        MapUtils.putIfNotNull(map, "sdk_event_type", sdkEventType);
        MapUtils.putIfNotNull(map, "time_zone", timeZone);
        MapUtils.putIfNotNull(map, "event_id", eventId);
        MapUtils.putIfNotNull(map, "app_state", appState);
        MapUtils.putIfNotNull(map, "trigger_reason", triggerReason);
        MapUtils.putIfNotNull(map, "collection_interval", collectionInterval);
        MapUtils.putIfNotNull(map, "con", con);
        MapUtils.putIfNotNull(map, "mob_con_type", mobConType);
        if (environment != null)
            map.put("metadata", environment.toMap());
        if (fingerprint != null)
            map.put("fingerprint", new HashMap<String, Object>(fingerprint.toMap()));
        return map;
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        EventJsonMapper.fromJson(this, json);
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        return EventJsonMapper.toJson(this);
    }
}
