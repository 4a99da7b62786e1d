package com.alvotia.core;

/**
 * One pending detection of AlarmEventScheduler with its elapsed-realtime trigger and the matching
 * wall-clock time; ordered by trigger.
 */
public class AlarmEvent implements Comparable<AlarmEvent> {

    private final Detection detection;
    private final long triggerTime;
    private final long timestamp;

    private AlarmEvent(Builder builder) {
        detection = builder.detection;
        triggerTime = builder.triggerTime;
        timestamp = builder.timestamp;
    }

    public Detection getDetection() {
        return detection;
    }

    public long getTriggerTime() {
        return triggerTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** The map key: the detection id, as cancel(int) and isScheduled(int) look it up. */
    public String getId() {
        // All events for one detection id share this key, so a map keyed by it holds one event per
        // detection.
        return Integer.toString(detection.getId());
    }

    public int getType() {
        return detection.getType();
    }

    @Override
    public int compareTo(AlarmEvent other) {
        // Long.compare avoids the overflow of subtraction: Long.MAX_VALUE minus -1 would wrap
        // negative. Events with equal triggers compare as 0 even when they differ.
        return Long.compare(triggerTime, other.triggerTime);
    }

    /**
     * detection has no default. getId and getType throw NullPointerException when it was never
     * set.
     */
    public static class Builder {
        private Detection detection;
        private long triggerTime;
        private long timestamp;

        public Builder setDetection(Detection detection) {
            this.detection = detection;
            return this;
        }

        public Builder setTriggerTime(long triggerTime) {
            this.triggerTime = triggerTime;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public AlarmEvent build() {
            return new AlarmEvent(this);
        }
    }
}
