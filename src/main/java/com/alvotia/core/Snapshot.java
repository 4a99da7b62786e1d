package com.alvotia.core;

/**
 * One state of the visit state machine: the fingerprint it was reached with, its score and the
 * detection metadata, whose state label says which state it is.
 */
public class Snapshot {

    /**
     * States are told apart by an exact, case-sensitive match of these labels.
     */
    public static final String TRANSIT = "transit";
    public static final String ARRIVAL = "arrival";
    /** Reached when a fingerprint no longer matches the place of an arrival: the stay is over. */
    public static final String STATIONARY = "stationary";
    /** Reached with a fingerprint that has neither GPS nor Wi-Fi: the place is lost. */
    public static final String TERMINAL = "terminal";

    private final String id;
    private final double score;
    private final Fingerprint fingerprint;
    private final DetectionMetadataSnapshot detectionMetadata;

    private Snapshot(Builder builder) {
        this.id = builder.id;
        this.score = builder.score;
        this.fingerprint = builder.fingerprint;
        this.detectionMetadata = builder.detectionMetadata;
    }

    /** The state before any fingerprint: no fingerprint, no metadata. */
    public static Snapshot create() {
        // Id is null and score 0. isValid is false and no state check matches.
        return new Builder().build();
    }

    public String getId() {
        return id;
    }

    public double getScore() {
        return score;
    }

    public Fingerprint getFingerprint() {
        return fingerprint;
    }

    public DetectionMetadataSnapshot getDetectionMetadata() {
        return detectionMetadata;
    }

    /** Elapsed-realtime timestamp of the fingerprint, 0 without one. */
    public long getRelativeTime() {
        return fingerprint != null ? fingerprint.getElapsedTimestamp() : 0;
    }

    /**
     * False whenever no fingerprint was set, as with create().
     */
    public boolean isValid() {
        return fingerprint != null;
    }

    public boolean isTransit() {
        return hasState(TRANSIT);
    }

    public boolean isArrival() {
        return hasState(ARRIVAL);
    }

    public boolean isStationary() {
        return hasState(STATIONARY);
    }

    public boolean isTerminal() {
        return hasState(TERMINAL);
    }

    /**
     * Without metadata every state check is false, so a snapshot can be in no state at all.
     */
    private boolean hasState(String state) {
        return detectionMetadata != null && state.equals(detectionMetadata.getState());
    }

    /**
     * Shares the fingerprint and metadata references; only the builder is new.
     */
    public Builder toBuilder() {
        return new Builder().setId(id).setScore(score).setFingerprint(fingerprint).setDetectionMetadata(detectionMetadata);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Snapshot that = (Snapshot) o;
        // Double.compare treats NaN as equal to itself and 0.0 as unequal to -0.0, in line with
        // the boxed score in hashCode.
        return Double.compare(score, that.score) == 0 && java.util.Objects.equals(id, that.id)
                && java.util.Objects.equals(fingerprint, that.fingerprint)
                && java.util.Objects.equals(detectionMetadata, that.detectionMetadata);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, score, fingerprint, detectionMetadata);
    }

    @Override
    public String toString() {
        return "Snapshot{id='" + id + "', score=" + score + ", fingerprint=" + fingerprint
                + ", detectionMetadata=" + detectionMetadata + '}';
    }

    public static class Builder {
        private String id;
        private double score;
        private Fingerprint fingerprint;
        private DetectionMetadataSnapshot detectionMetadata;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setScore(double score) {
            this.score = score;
            return this;
        }

        public Builder setFingerprint(Fingerprint fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }

        public Builder setDetectionMetadata(DetectionMetadataSnapshot detectionMetadata) {
            this.detectionMetadata = detectionMetadata;
            return this;
        }

        public Snapshot build() {
            return new Snapshot(this);
        }
    }
}
