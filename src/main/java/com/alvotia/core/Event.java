package com.alvotia.core;

import org.json.JSONObject;

/**
 * An event in the queue: its type, timestamp and values, and, once stored, its row id and size.
 * Its values are the record sent to the server.
 */
public class Event {

    private final long timestamp;
    private final JSONObject values;
    private final String type;
    private final int id;
    private final int byteSize;

    private Event(Builder builder) {
        this.timestamp = builder.timestamp;
        this.values = builder.values;
        this.type = builder.type;
        this.id = builder.id;
        this.byteSize = builder.byteSize;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public JSONObject getValuesText() {
        return values;
    }

    /** The row id, -1 while not stored. */
    public int getId() {
        return id;
    }

    public int getByteSize() {
        return byteSize;
    }

    public JSONObject toJson() {
        return values;
    }

    public static class Builder {
        private long timestamp;
        private JSONObject values;
        private String type;
        private int id = -1;
        private int byteSize;

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setValues(JSONObject values) {
            this.values = values;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setByteSize(int byteSize) {
            this.byteSize = byteSize;
            return this;
        }

        public Event build() {
            return new Event(this);
        }
    }
}
