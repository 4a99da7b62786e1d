package com.alvotia.core;

/**
 * A broadcast scheduled on AlarmEventScheduler: the action sent to the receiver class with its
 * extras after the delay, again every interval when repeating. The id is the key it is cancelled by.
 */
public class Detection {

    private final int id;
    private final int type;
    private final String action;
    private final Class receiver;
    private final MapWrapper extras;
    private final long delay;
    private final boolean repeating;
    private final long interval;
    private final String source;
    private final long timestamp;
    private final int level;

    /**
     * The builder's values are read once here. Reassigning a builder field after build() leaves
     * this Detection unchanged. Extras is the same MapWrapper reference, not a copy.
     */
    private Detection(DetectionBuilder builder) {
        id = builder.id;
        type = builder.type;
        action = builder.action;
        receiver = builder.receiver;
        extras = builder.extras;
        delay = builder.delay;
        repeating = builder.repeating;
        interval = builder.interval;
        source = builder.source;
        timestamp = builder.timestamp;
        level = builder.level;
    }

    public int getId() {
        return id;
    }

    /** The alarm type: 1 waits for the device to be awake, any other wakes it. */
    public int getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public Class getReceiver() {
        return receiver;
    }

    public MapWrapper getExtras() {
        return extras;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isRepeating() {
        return repeating;
    }

    public long getInterval() {
        return interval;
    }

    public String getSource() {
        return source;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Nothing is validated. An unset field keeps its Java default: id 0, delay 0, interval 0,
     * repeating false, and null action, receiver, extras and source. Type 0 is not 1, so an unset
     * type gives an alarm that wakes the device. Interval is kept even when repeating is false.
     */
    public static class DetectionBuilder {
        private int id;
        private int type;
        private String action;
        private Class receiver;
        private MapWrapper extras;
        private long delay;
        private boolean repeating;
        private long interval;
        private String source;
        private long timestamp;
        private int level;

        public DetectionBuilder setId(int id) {
            this.id = id;
            return this;
        }

        public DetectionBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public DetectionBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        public DetectionBuilder setReceiver(Class receiver) {
            this.receiver = receiver;
            return this;
        }

        public DetectionBuilder setExtras(MapWrapper extras) {
            this.extras = extras;
            return this;
        }

        public DetectionBuilder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public DetectionBuilder setRepeating(boolean repeating) {
            this.repeating = repeating;
            return this;
        }

        public DetectionBuilder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public DetectionBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public DetectionBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public DetectionBuilder setLevel(int level) {
            this.level = level;
            return this;
        }

        /**
         * Can be called repeatedly. Each call gives a new Detection holding the builder's values
         * at that moment.
         */
        public Detection build() {
            return new Detection(this);
        }
    }
}
