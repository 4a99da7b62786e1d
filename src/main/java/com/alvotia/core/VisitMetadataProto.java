package com.alvotia.core;

import java.util.Objects;

/**
 * What a visit event carries besides its fingerprint: who sent it, why, and the detection
 * metadata of the state it was emitted in.
 */
public class VisitMetadataProto {

    private final String deviceId;
    private final DetectionMetadataSnapshot detectionMetadata;
    private final String eventType;
    private final String visitId;
    private final String triggerReason;
    private final String appState;
    /**
     * toBuilder copies wakeUpData, but equals, hashCode and toString leave it out, so metadata
     * that differ only in it compare equal.
     */
    private final WakeUpTriggerEvent wakeUpData;

    private VisitMetadataProto(Builder builder) {
        this.deviceId = builder.deviceId;
        this.detectionMetadata = builder.detectionMetadata;
        this.eventType = builder.eventType;
        this.visitId = builder.visitId;
        this.triggerReason = builder.triggerReason;
        this.appState = builder.appState;
        this.wakeUpData = builder.wakeUpData;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEventType() {
        return eventType;
    }

    public String getVisitId() {
        return visitId;
    }

    public String getTriggerReason() {
        return triggerReason;
    }

    public String getAppState() {
        return appState;
    }

    /** The wake-up that triggered the visit, null when none did. */
    public WakeUpTriggerEvent getWakeUpData() {
        return wakeUpData;
    }

    public DetectionMetadataSnapshot getDetectionMetadata() {
        return detectionMetadata;
    }

    /**
     * Copies every field, wakeUpData included, so a modified copy keeps all the rest.
     */
    public Builder toBuilder() {
        return new Builder().setDeviceId(deviceId).setDetectionMetadata(detectionMetadata).setEventType(eventType)
                .setVisitId(visitId).setTriggerReason(triggerReason).setAppState(appState).setWakeUpData(wakeUpData);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so a subclass instance never equals a VisitMetadataProto.
        if (o == null || getClass() != o.getClass()) return false;
        VisitMetadataProto that = (VisitMetadataProto) o;
        return Objects.equals(deviceId, that.deviceId) && Objects.equals(detectionMetadata, that.detectionMetadata)
                && Objects.equals(eventType, that.eventType) && Objects.equals(visitId, that.visitId)
                && Objects.equals(triggerReason, that.triggerReason) && Objects.equals(appState, that.appState);
    }

    @Override
    public int hashCode() {
        // Must use the same fields as equals, so that equal objects hash alike.
        return Objects.hash(deviceId, detectionMetadata, eventType, visitId, triggerReason, appState);
    }

    @Override
    public String toString() {
        return "VisitMetadataProto{deviceId='" + deviceId + "', detectionMetadata=" + detectionMetadata
                + ", eventType='" + eventType + "', visitId='" + visitId + "', triggerReason='" + triggerReason
                + "', appState='" + appState + "'}";
    }

    public static class Builder {
        private String deviceId;
        private DetectionMetadataSnapshot detectionMetadata;
        private String eventType;
        private String visitId;
        private String triggerReason;
        private String appState;
        private WakeUpTriggerEvent wakeUpData;

        public Builder setWakeUpData(WakeUpTriggerEvent wakeUpData) {
            this.wakeUpData = wakeUpData;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDetectionMetadata(DetectionMetadataSnapshot detectionMetadata) {
            this.detectionMetadata = detectionMetadata;
            return this;
        }

        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setVisitId(String visitId) {
            this.visitId = visitId;
            return this;
        }

        public Builder setTriggerReason(String triggerReason) {
            this.triggerReason = triggerReason;
            return this;
        }

        public Builder setAppState(String appState) {
            this.appState = appState;
            return this;
        }

        /**
         * Unset fields stay null; build checks nothing.
         */
        public VisitMetadataProto build() {
            return new VisitMetadataProto(this);
        }
    }
}
