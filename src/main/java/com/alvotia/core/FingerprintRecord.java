package com.alvotia.core;

import org.json.JSONObject;

/**
 * One row of the prediction database. The type picks the table: 1 fingerprints (id, fingerprint
 * JSON, source type = the flag column to set), 2 pipeline (id, current state = group, pending
 * event JSON), 4 states (id, state JSON, state order = label).
 */
public class FingerprintRecord {

    private final String id;
    /**
     * 1, 2 or 4, as in the class comment; it decides which of the fields below mean anything, and
     * the rest stay null or 0.
     */
    private final int type;
    private final JSONObject fingerprint;
    private final int sourceType;
    private final int currentState;
    /**
     * Only set for type 2 rows.
     */
    private final JSONObject pendingEvent;
    private final JSONObject state;
    /**
     * Only set for type 4 rows, where it is the state's label.
     */
    private final String stateOrder;

    private FingerprintRecord(Builder builder) {
        this.id = builder.id;
        this.type = builder.type;
        this.fingerprint = builder.fingerprint;
        this.sourceType = builder.sourceType;
        this.currentState = builder.currentState;
        this.pendingEvent = builder.pendingEvent;
        this.state = builder.state;
        this.stateOrder = builder.stateOrder;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /**
     * The object is returned as held, not copied; EventRecord.toVisitEvent reads it through
     * toString.
     */
    public JSONObject getFingerprint() {
        return fingerprint;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getCurrentState() {
        return currentState;
    }

    public JSONObject getPendingEvent() {
        return pendingEvent;
    }

    public JSONObject getState() {
        return state;
    }

    public String getStateOrder() {
        return stateOrder;
    }

    public static class Builder {
        private String id;
        private int type;
        private JSONObject fingerprint;
        private int sourceType;
        private int currentState;
        private JSONObject pendingEvent;
        private JSONObject state;
        private String stateOrder;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setFingerprint(JSONObject fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }

        public Builder setSourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder setCurrentState(int currentState) {
            this.currentState = currentState;
            return this;
        }

        public Builder setPendingEvent(JSONObject pendingEvent) {
            this.pendingEvent = pendingEvent;
            return this;
        }

        public Builder setState(JSONObject state) {
            this.state = state;
            return this;
        }

        public Builder setStateOrder(String stateOrder) {
            this.stateOrder = stateOrder;
            return this;
        }

        /**
         * Nothing checks that the fields fit the type; fields not set stay null or 0.
         */
        public FingerprintRecord build() {
            return new FingerprintRecord(this);
        }
    }
}
