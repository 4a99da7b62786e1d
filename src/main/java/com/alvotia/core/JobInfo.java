package com.alvotia.core;

/**
 * A job for the system scheduler: its id, action and timing, and the receiver or job service
 * woken when it is due.
 */
public class JobInfo {
    /**
     * All fields are final and set only through JobInfoBuilder, so an instance does not change
     * after build.
     */
    private final int id;
    private final String action;
    private final String tag;
    private final long periodMillis;
    private final long minLatency;
    private final long maxLatency;
    private final Class<?> receiver;
    private final Class<?> serviceClass;
    private final int flags;
    private final MapWrapper extras;
    private final int priority;
    private final int count;
    private final boolean enabled;
    /**
     * Boxed so it can be null; getDeadline returns null when the builder never set it.
     */
    private final Long deadline;
    private final boolean critical;
    private final boolean forced;

    /**
     * A builder field never set keeps the Java default: 0, null or false. The extras reference is
     * taken as it is, not copied.
     */
    private JobInfo(JobInfoBuilder builder) {
        id = builder.id;
        action = builder.action;
        tag = builder.tag;
        periodMillis = builder.periodMillis;
        minLatency = builder.minLatency;
        maxLatency = builder.maxLatency;
        receiver = builder.receiver;
        serviceClass = builder.serviceClass;
        flags = builder.flags;
        extras = builder.extras;
        priority = builder.priority;
        count = builder.count;
        enabled = builder.enabled;
        deadline = builder.deadline;
        critical = builder.critical;
        forced = builder.forced;
    }

    /**
     * JobSchedulerHelper schedules, looks up and cancels jobs by this id on both the platform
     * scheduler and AlarmEventScheduler.
     */
    public int getId() {
        return id;
    }

    /**
     * Sent as the broadcast action, or put into the platform job's extras under
     * JobSchedulerHelper.EXTRA_ACTION.
     */
    public String getAction() {
        return action;
    }

    public String getTag() {
        return tag;
    }

    public long getPeriodMillis() {
        return periodMillis;
    }

    public long getMinLatency() {
        return minLatency;
    }

    public long getMaxLatency() {
        return maxLatency;
    }

    public Class<?> getReceiver() {
        return receiver;
    }

    public Class<?> getServiceClass() {
        return serviceClass;
    }

    public int getFlags() {
        return flags;
    }

    public MapWrapper getExtras() {
        return extras;
    }

    /** The network type the job needs. */
    public int getPriority() {
        return priority;
    }

    /** The backoff policy. */
    public int getCount() {
        return count;
    }

    /** Whether the job needs charging. */
    public boolean isEnabled() {
        return enabled;
    }

    /** The flex window of a periodic job. */
    public Long getDeadline() {
        return deadline;
    }

    /** Whether the job has a dedicated schedule. */
    public boolean isCritical() {
        return critical;
    }

    /** Whether the job is kept over a reboot. */
    public boolean isForced() {
        return forced;
    }

    /**
     * Setters return this for chaining; build() may be called repeatedly, each result sharing the
     * same extras reference.
     */
    public static class JobInfoBuilder {
        private int id;
        private String action;
        private String tag;
        private long periodMillis;
        private long minLatency;
        private long maxLatency;
        private Class<?> receiver;
        private Class<?> serviceClass;
        private int flags;
        private MapWrapper extras;
        private int priority;
        private int count;
        private boolean enabled;
        private Long deadline;
        private boolean critical;
        private boolean forced;

        public JobInfoBuilder setId(int id) {
            this.id = id;
            return this;
        }

        public JobInfoBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        public JobInfoBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * JobSchedulerHelper uses this as the initial linear backoff of a platform job, not as a
         * repeat period.
         */
        public JobInfoBuilder setPeriodMillis(long periodMillis) {
            this.periodMillis = periodMillis;
            return this;
        }

        /**
         * The platform job's minimum latency, or the broadcast delay when no service class is set.
         */
        public JobInfoBuilder setMinLatency(long minLatency) {
            this.minLatency = minLatency;
            return this;
        }

        /**
         * Becomes the override deadline; used only for jobs with a service class.
         */
        public JobInfoBuilder setMaxLatency(long maxLatency) {
            this.maxLatency = maxLatency;
            return this;
        }

        /**
         * Used only when the service class is null.
         */
        public JobInfoBuilder setReceiver(Class<?> receiver) {
            this.receiver = receiver;
            return this;
        }

        /**
         * A non-null class routes the job to the platform JobScheduler; null routes it to
         * AlarmEventScheduler.
         */
        public JobInfoBuilder setServiceClass(Class<?> serviceClass) {
            this.serviceClass = serviceClass;
            return this;
        }

        /**
         * Passed as the detection type for AlarmEventScheduler jobs.
         */
        public JobInfoBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public JobInfoBuilder setExtras(MapWrapper extras) {
            this.extras = extras;
            return this;
        }

        public JobInfoBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public JobInfoBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public JobInfoBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public JobInfoBuilder setDeadline(Long deadline) {
            this.deadline = deadline;
            return this;
        }

        public JobInfoBuilder setCritical(boolean critical) {
            this.critical = critical;
            return this;
        }

        public JobInfoBuilder setForced(boolean forced) {
            this.forced = forced;
            return this;
        }

        public JobInfo build() {
            return new JobInfo(this);
        }
    }
}
