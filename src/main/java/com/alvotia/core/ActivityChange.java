package com.alvotia.core;

/**
 * An activity transition: the activity left, the one entered (4 = unknown) and when it was seen.
 */
public class ActivityChange {
    /**
     * Stored but never read back, because only the current type and the timestamp have getters.
     */
    private final int previousType;
    private final int currentType;
    private final long timestamp;

    private ActivityChange(Builder builder) {
        previousType = builder.previousType;
        currentType = builder.currentType;
        timestamp = builder.timestamp;
    }

    public int getCurrentType() {
        return currentType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Unset fields stay 0. A change built without setCurrentType therefore reports activity 0, not
     * the unknown value 4.
     */
    public static class Builder {
        private int previousType;
        private int currentType;
        private long timestamp;

        public Builder setPreviousType(int previousType) {
            this.previousType = previousType;
            return this;
        }

        public Builder setCurrentType(int currentType) {
            this.currentType = currentType;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public ActivityChange build() {
            return new ActivityChange(this);
        }
    }
}
