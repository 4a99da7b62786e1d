/*
 * Records one visit as an event: a fingerprint, when and in which time zone the visit happened,
 * and metadata describing why and in what app state it was collected. The Builder gathers values,
 * and the private constructor reads them through the Builder's static getters. That constructor
 * fills a zero timestamp, a null time zone and a null irregularity bitmap from Engine and
 * BackgroundServiceController, and it rebuilds the metadata with the event type, visit id, trigger
 * reason and app state. After construction only the fingerprint and the collection interval can
 * change. toBuilder copies every field back, events order by timestamp, and equals and hashCode
 * compare all twelve fields.
 */
package com.alvotia.core;

/**
 * Used to hold information about a single visit at a location.
 */
public class VisitEvent implements Comparable<VisitEvent>, Marker {

    /**
     * Mutable holder with one setter per field; each setter returns this for chaining and does no
     * checking.
     */
    public static class Builder {

        private Fingerprint fingerprint;
        private String eventTimeZone;
        /**
         * 0, the default, means unset: the constructor then takes Engine's current time instead.
         */
        private long timestamp;
        private String visitId;
        private VisitMetadataProto metadata;
        /**
         * Defaults to "localization" unless setEventType replaces it; the value is also written
         * into the metadata.
         */
        private String eventType = "localization";
        private Long irregularityBitmap;
        private String triggerReason;
        private String appState;
        private Long collectionInterval;
        private String connectionType;
        private String mobileConnectionType;

        /**
         * Static getters like this one let the VisitEvent constructor read the Builder's private
         * fields.
         */
        public static Fingerprint getFingerprint(Builder builder) {
            return builder.fingerprint;
        }

        public static long getTimestamp(Builder builder) {
            return builder.timestamp;
        }

        public static String getMobileConnectionType(Builder builder) {
            return builder.mobileConnectionType;
        }

        public static VisitMetadataProto getMetadata(Builder builder) {
            return builder.metadata;
        }

        public static String getEventTimeZone(Builder builder) {
            return builder.eventTimeZone;
        }

        public static String getVisitId(Builder builder) {
            return builder.visitId;
        }

        public static String getEventType(Builder builder) { return builder.eventType; }

        public static Long getIrregularityBitmap(Builder builder) {
            return builder.irregularityBitmap;
        }

        public static String getTriggerReason(Builder builder) {
            return builder.triggerReason;
        }

        public static String getAppState(Builder builder) {
            return builder.appState;
        }

        public static Long getCollectionInterval(Builder builder) {
            return builder.collectionInterval;
        }

        public static String getConnectionType(Builder builder) {
            return builder.connectionType;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setFingerprint(Fingerprint fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }

        public Builder setMetadata(VisitMetadataProto metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder setConnectionType(String connectionType) {
            this.connectionType = connectionType;
            return this;
        }

        public Builder setEventTimeZone(String eventTimeZone) {
            this.eventTimeZone = eventTimeZone;
            return this;
        }

        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setMobileConnectionType(String mobileConnectionType) {
            this.mobileConnectionType = mobileConnectionType;
            return this;
        }

        /**
         * Stored as visitId and also copied into the metadata by buildMetadata.
         */
        public Builder setVisitId(String eventId) {
            this.visitId = eventId;
            return this;
        }

        public Builder setCollectionInterval(Long collectionInterval) {
            this.collectionInterval = collectionInterval;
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

        public VisitEvent build() {
            return new VisitEvent(this);
        }

        public Builder setIrregularityBitmap(Long irregularityBitmap) {
            this.irregularityBitmap = irregularityBitmap;
            return this;
        }
    }

    /**
     * Not final: setFingerprint can attach a fingerprint after the event is built.
     */
    private Fingerprint fingerprint;
    private final long timestamp;
    private final String eventTimeZone;
    private final String visitId;
    private final VisitMetadataProto metadata;
    private final String eventType;
    private final Long irregularityBitmap;
    private final String triggerReason;
    private final String appState;
    /**
     * Not final: adjustCollectionInterval, setCollectionInterval and clearCollectionInterval
     * change it in place.
     */
    private Long collectionInterval;
    private final String connectionType;
    private final String mobileConnectionType;

    private VisitEvent(Builder builder) {
        this.fingerprint = Builder.getFingerprint(builder);
        // A caller-set timestamp of exactly 0 cannot survive: setTimestamp(0) and leaving it unset
        // both end up as the current time.
        this.timestamp = Builder.getTimestamp(builder) != 0 ? Builder.getTimestamp(builder) : Engine.getInstance().currentTimeMillis();
        this.eventTimeZone = Builder.getEventTimeZone(builder) != null ? Builder.getEventTimeZone(builder) : Engine.getInstance().currentTimeZone();
        this.visitId = Builder.getVisitId(builder);
        this.metadata = buildMetadata(builder);
        this.eventType = Builder.getEventType(builder);
        // An explicit bitmap wins; with none, the value comes from BackgroundServiceController at
        // build time, so two builds of the same Builder can differ, as they can for the timestamp.
        this.irregularityBitmap = Builder.getIrregularityBitmap(builder) != null
                ? Builder.getIrregularityBitmap(builder)
                : BackgroundServiceController.getInstance().getIrregularityBitmap();
        this.triggerReason = Builder.getTriggerReason(builder);
        this.appState = Builder.getAppState(builder);
        this.collectionInterval = Builder.getCollectionInterval(builder);
        this.connectionType = Builder.getConnectionType(builder);
        this.mobileConnectionType = Builder.getMobileConnectionType(builder);
    }

    /**
     * Copy constructor.
     */
    public VisitEvent(VisitEvent event) {
        // Copies references, so the copy shares the same Fingerprint and metadata objects, and no
        // defaults are applied: values are taken as they are.
        this.fingerprint = event.getFingerprint();
        this.eventTimeZone = event.getEventTimeZone();
        this.timestamp = event.getTimestamp();
        this.visitId = event.getVisitId();
        this.metadata = event.getMetadata();
        this.eventType = event.getEventType();
        this.irregularityBitmap = event.getIrregularityBitmap();
        this.triggerReason = event.getTriggerReason();
        this.appState = event.getAppState();
        this.collectionInterval = event.getCollectionInterval();
        this.connectionType = event.getConnectionType();
        this.mobileConnectionType = event.getMobileConnectionType();
    }

    /**
     * Starts from the given metadata's builder, which keeps its other fields, or from a new one,
     * then sets the event type, visit id, trigger reason and app state from this Builder over
     * whatever that metadata held.
     */
    private VisitMetadataProto buildMetadata(Builder builder) {
        return (Builder.getMetadata(builder) != null ? Builder.getMetadata(builder).toBuilder() : new VisitMetadataProto.Builder()).setEventType(Builder.getEventType(builder)).setVisitId(Builder.getVisitId(builder)).setTriggerReason(Builder.getTriggerReason(builder)).setAppState(Builder.getAppState(builder)).build();
    }

    @Override
    public int compareTo(VisitEvent another) {
        // Orders by timestamp only: events with equal timestamps compare as 0 even when equals is
        // false, and a null argument also gives 0.
        return another != null ? Long.compare(timestamp, another.timestamp) : 0;
    }

    /**
     * Replaces the stored value with serverTimestamp minus that value: 1000 stored and 5000 passed
     * gives 4000. A second call subtracts again (5000 - 4000 = 1000), and a null interval stays
     * null.
     */
    public void adjustCollectionInterval(long serverTimestamp) {
        if (collectionInterval != null) {
            collectionInterval = serverTimestamp - collectionInterval;
        }
    }

    public void setFingerprint(Fingerprint fingerprint) {
        this.fingerprint = fingerprint;
    }

    /**
     * Takes a primitive, so it cannot clear the field; clearCollectionInterval is the way back to
     * null.
     */
    public void setCollectionInterval(long collectionInterval) {
        this.collectionInterval = collectionInterval;
    }

    public void clearCollectionInterval() {
        this.collectionInterval = null;
    }

    public String getAppState() {
        return appState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a VisitEvent.
        if (o == null || getClass() != o.getClass()) return false;
        VisitEvent that = (VisitEvent) o;
        if (timestamp != that.timestamp) return false;
        if (fingerprint != null ? !fingerprint.equals(that.fingerprint) : that.fingerprint != null)
            return false;
        if (eventTimeZone != null ? !eventTimeZone.equals(that.eventTimeZone) : that.eventTimeZone != null)
            return false;
        if (visitId != null ? !visitId.equals(that.visitId) : that.visitId != null) return false;
        if (!metadata.equals(that.metadata)) return false;
        if (!eventType.equals(that.eventType)) return false;
        if (irregularityBitmap != null ? !irregularityBitmap.equals(that.irregularityBitmap) : that.irregularityBitmap != null)
            return false;
        if (triggerReason != null ? !triggerReason.equals(that.triggerReason) : that.triggerReason != null)
            return false;
        if (appState != null ? !appState.equals(that.appState) : that.appState != null)
            return false;
        if (collectionInterval != null ? !collectionInterval.equals(that.collectionInterval) : that.collectionInterval != null)
            return false;
        if (connectionType != null ? !connectionType.equals(that.connectionType) : that.connectionType != null)
            return false;
        return mobileConnectionType != null ? mobileConnectionType.equals(that.mobileConnectionType) : that.mobileConnectionType == null;
    }

    /**
     * Null when no interval was given or after clearCollectionInterval; otherwise it holds the raw
     * value or the result of adjustCollectionInterval.
     */
    public Long getCollectionInterval() {
        return collectionInterval;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public String getEventTimeZone() {
        return eventTimeZone;
    }

    public Fingerprint getFingerprint() {
        return fingerprint;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public VisitMetadataProto getMetadata() {
        return metadata;
    }

    public String getEventType() { return eventType; }

    public long getIrregularityBitmap() {
        return irregularityBitmap;
    }

    public String getMobileConnectionType() {
        return mobileConnectionType;
    }

    public String getTriggerReason() {
        return triggerReason;
    }

    @Override
    public int hashCode() {
        int result = fingerprint != null ? fingerprint.hashCode() : 0;
        result = 31 * result + (eventTimeZone != null ? eventTimeZone.hashCode() : 0);
        // Folds the 64-bit timestamp into an int by XOR of its high and low halves, the same way
        // Long.hashCode does.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (visitId != null ? visitId.hashCode() : 0);
        result = 31 * result + metadata.hashCode();
        result = 31 * result + eventType.hashCode();
        result = 31 * result + (irregularityBitmap != null ? irregularityBitmap.hashCode() : 0);
        result = 31 * result + (triggerReason != null ? triggerReason.hashCode() : 0);
        result = 31 * result + (appState != null ? appState.hashCode() : 0);
        result = 31 * result + (collectionInterval != null ? collectionInterval.hashCode() : 0);
        result = 31 * result + (connectionType != null ? connectionType.hashCode() : 0);
        result = 31 * result + (mobileConnectionType != null ? mobileConnectionType.hashCode() : 0);
        return result;
    }

    /**
     * True once a fingerprint is set, through the Builder or setFingerprint.
     */
    public boolean hasFingerprint() {
        return this.fingerprint != null;
    }

    /**
     * Copies every field, including the already rebuilt metadata. Calling build on the result
     * applies the four metadata fields again and keeps this timestamp, since only a 0 timestamp is
     * replaced.
     */
    public Builder toBuilder() {
        return new VisitEvent.Builder()
                .setFingerprint(fingerprint)
                .setTimestamp(timestamp)
                .setEventTimeZone(eventTimeZone)
                .setVisitId(visitId)
                .setMetadata(metadata)
                .setEventType(eventType)
                .setIrregularityBitmap(irregularityBitmap)
                .setTriggerReason(triggerReason)
                .setAppState(appState)
                .setCollectionInterval(collectionInterval)
                .setConnectionType(connectionType)
                .setMobileConnectionType(mobileConnectionType);
    }

    public String getVisitId() {
        return visitId;
    }

    @Override
    public String toString() {
        // Prints the timestamp under the label eventTimestamp, not timestamp.
        return "VisitEvent{" +
                "fingerprint=" + fingerprint +
                ", eventTimeZone='" + eventTimeZone + '\'' +
                ", eventTimestamp=" + timestamp +
                ", visitId='" + visitId + '\'' +
                ", metadata=" + metadata +
                ", eventType='" + eventType + '\'' +
                ", irregularityBitmap=" + irregularityBitmap +
                ", triggerReason='" + triggerReason + '\'' +
                ", appState='" + appState + '\'' +
                ", collectionInterval=" + collectionInterval +
                ", connectionType='" + connectionType + '\'' +
                ", mobileConnectionType='" + mobileConnectionType + '\'' +
                '}';
    }
}
