package com.alvotia.core;

import java.util.TreeMap;

/**
 * Marker with one day of standby bucket history: the bucket at the start of the day, the day
 * (yyyy-MM-dd) and the bucket changes keyed by hour.
 */
public class BucketHistoryEvent implements Marker {
    /**
     * The bucket in force from the start of the day until the first change.
     */
    private final Integer bucketId;
    private final String date;
    /**
     * A TreeMap keeps the hours in ascending order, so iterating replays the day's changes in
     * sequence.
     */
    private final TreeMap<Integer, Integer> changes;

    private BucketHistoryEvent(Builder builder) {
        bucketId = builder.bucketId;
        date = builder.date;
        changes = builder.changes;
    }

    public Integer getBucketId() {
        return bucketId;
    }

    public String getDate() {
        return date;
    }

    public TreeMap<Integer, Integer> getChanges() {
        return changes;
    }

    public static class Builder {
        private Integer bucketId;
        private String date;
        private TreeMap<Integer, Integer> changes;

        public Builder setBucketId(Integer bucketId) {
            this.bucketId = bucketId;
            return this;
        }

        public Builder setDate(String date) {
            this.date = date;
            return this;
        }

        /**
         * Stored as passed, not copied, so changing the map later changes the event.
         */
        public Builder setChanges(TreeMap<Integer, Integer> changes) {
            this.changes = changes;
            return this;
        }

        public BucketHistoryEvent build() {
            return new BucketHistoryEvent(this);
        }
    }
}
