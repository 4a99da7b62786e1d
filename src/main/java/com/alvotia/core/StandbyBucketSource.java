package com.alvotia.core;

import java.util.List;

/**
 * Source of the app standby bucket and of its changes over time.
 */
public interface StandbyBucketSource {
    /**
     * @return the current standby bucket, or null when it cannot be read
     */
    Integer getCurrentBucket();

    /**
     * @return the usage events between the two times, or null when they cannot be read
     */
    List<BucketChange> getBucketChanges(long from, long to);
}
