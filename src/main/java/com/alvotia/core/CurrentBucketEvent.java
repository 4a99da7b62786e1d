package com.alvotia.core;

/**
 * Marker carrying the current app standby bucket, null when unknown.
 */
public class CurrentBucketEvent implements Marker {
    /**
     * Boxed so that an unknown bucket is null rather than a sentinel number.
     */
    private final Integer bucket;

    public CurrentBucketEvent(Integer bucket) {
        this.bucket = bucket;
    }
}
