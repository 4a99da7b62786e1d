package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored form of a pending VisitEvent, under EventJson's keys. Its fingerprint is stored
 * apart, as the record keyed by fingerprintId, and joined again by toVisitEvent.
 */
public class EventRecord {

    String fingerprintId;
    String timeZone;
    String eventType;
    long eventTimestamp;
    String visitId;
    LocationPayload visitMetadata;
    Long ib;
    String triggerReason;
    String appState;
    Long collectionInterval;
    String con;
    String mobConType;

    public EventRecord(VisitEvent event) {
        // Only the id is kept; toVisitEvent needs the record with that id to restore the
        // fingerprint.
        fingerprintId = event.hasFingerprint() ? event.getFingerprint().getId() : null;
        timeZone = event.getEventTimeZone();
        eventType = event.getEventType();
        eventTimestamp = event.getTimestamp();
        visitId = event.getVisitId();
        // Null metadata stays null here and again in toVisitEvent.
        visitMetadata = event.getMetadata() != null ? new LocationPayload(event.getMetadata()) : null;
        ib = event.getIrregularityBitmap();
        triggerReason = event.getTriggerReason();
        appState = event.getAppState();
        collectionInterval = event.getCollectionInterval();
        con = event.getConnectionType();
        mobConType = event.getMobileConnectionType();
    }

    public EventRecord(JSONObject json) throws JsonParseException {
        // Fills these fields from the JSON; the key names and the parse errors are EventJson's.
        EventJson.fromJson(this, json);
    }

    public JSONObject toJson() throws JsonParseException {
        return EventJson.toJson(this);
    }

    /** The id of the fingerprint record that belongs to this event, or null when it has none. */
    public String getKey() {
        return fingerprintId;
    }

    /** Rebuilds the event, with the fingerprint of the given record when there is one. */
    public VisitEvent toVisitEvent(FingerprintRecord fingerprintRecord) throws JsonParseException, JSONException {
        // A null record gives an event with no fingerprint, even when fingerprintId is set.
        return new VisitEvent.Builder()
                .setFingerprint(fingerprintRecord != null ? VisitJson.fromJson(fingerprintRecord.getFingerprint().toString()) : null)
                .setEventTimeZone(timeZone).setEventType(eventType).setTimestamp(eventTimestamp)
                .setVisitId(visitId).setMetadata(visitMetadata != null ? visitMetadata.toModel() : null)
                .setIrregularityBitmap(ib).setTriggerReason(triggerReason).setAppState(appState)
                .setCollectionInterval(collectionInterval).setConnectionType(con)
                .setMobileConnectionType(mobConType).build();
    }
}
