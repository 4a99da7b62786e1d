package com.alvotia.core;

/**
 * One usage event of the app: its type name, its time and, for bucket changes, the new bucket.
 */
public class BucketChange {
    private final String type;
    private final long timestamp;
    /**
     * Null for events that are not bucket changes.
     */
    private final Integer bucket;

    public BucketChange(String type, long timestamp, Integer bucket) {
        this.type = type;
        this.timestamp = timestamp;
        this.bucket = bucket;
    }

    public String getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Integer getBucket() {
        return bucket;
    }
}
