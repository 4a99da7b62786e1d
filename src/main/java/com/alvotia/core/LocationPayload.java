/*
 * Mutable carrier that converts a VisitMetadataProto into plain fields and back, with the nested
 * detection metadata and wake-up data held in their own converter types. JSON reading and writing
 * are delegated to LocationPayloadJson, and toMap is built on toJson.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payload holding the visit metadata together with its detection metadata and wake up data.
 */
public class LocationPayload implements JsonSerializable {

    public String requestId;
    public String sessionId;
    public String deviceId;
    public String timestamp;
    public DetectionMetadata detectionMetadata;
    public WakeUpData wakeUpData;

    public LocationPayload() {
    }

    /**
     * Field names differ from the proto accessors: requestId takes the event type, sessionId the
     * visit id, deviceId the trigger reason and timestamp the app state; toModel maps them back
     * the same way.
     */
    public LocationPayload(VisitMetadataProto visitMetadataProto) {
        requestId = visitMetadataProto.getEventType();
        sessionId = visitMetadataProto.getVisitId();
        deviceId = visitMetadataProto.getTriggerReason();
        timestamp = visitMetadataProto.getAppState();

        DetectionMetadataSnapshot metadataSnapshot = visitMetadataProto.getDetectionMetadata();
        // Nested parts are wrapped only when present, and the fields stay null otherwise.
        if (metadataSnapshot != null) {
            detectionMetadata = new DetectionMetadata(metadataSnapshot);
        }

        WakeUpTriggerEvent wakeUpEvent = visitMetadataProto.getWakeUpData();
        if (wakeUpEvent != null) {
            wakeUpData = new WakeUpData(wakeUpEvent);
        }
    }

    public LocationPayload(JSONObject json) throws JsonParseException {
        // Runs the no-argument constructor first, so every field starts null before fromJson fills
        // in what the JSON holds.
        this();
        fromJson(json);
    }

    public VisitMetadataProto toModel() {
        // Null nested parts go to the builder as null, which mirrors the null checks in the proto
        // constructor.
        DetectionMetadataSnapshot metadataSnapshot = detectionMetadata != null ? detectionMetadata.toModel() : null;
        WakeUpTriggerEvent wakeUpDataModel = wakeUpData != null ? wakeUpData.toModel() : null;

        return new VisitMetadataProto.Builder()
                .setEventType(requestId)
                .setVisitId(sessionId)
                .setTriggerReason(deviceId)
                .setAppState(timestamp)
                .setDetectionMetadata(metadataSnapshot)
                .setWakeUpData(wakeUpDataModel)
                .build();
    }

    /**
     * Map form with the JSON keys, nested metadata as nested maps.
     */
    public HashMap<String, Serializable> toMap() {
        // Checked JSON failures become an unchecked IllegalStateException, so callers of toMap
        // need no throws clause.
        try {
            return JsonUtils.toSerializableMap(toJson());
        } catch (JsonParseException | JSONException e) {
            throw new IllegalStateException("Failed to map payload: " + e.getMessage(), e);
        }
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        LocationPayloadJson.fromJson(this, json);
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        return LocationPayloadJson.toJson(this);

    }
}
