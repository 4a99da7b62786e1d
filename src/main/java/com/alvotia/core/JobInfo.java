package com.alvotia.core;

/**
 * A job for the system scheduler: its id, action and timing, and the receiver or job service
 * woken when it is due.
 */
public class JobInfo {
    private final int id;
    private final String action;
    private final String tag;
    private final long periodMillis;
    private final long minLatency;
    private final long maxLatency;
    private final Class<?> receiver;
    private final Class<?> serviceClass;
    private final int flags;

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
    }

    public int getId() {
        return id;
    }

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

        public JobInfoBuilder setPeriodMillis(long periodMillis) {
            this.periodMillis = periodMillis;
            return this;
        }

        public JobInfoBuilder setMinLatency(long minLatency) {
            this.minLatency = minLatency;
            return this;
        }

        public JobInfoBuilder setMaxLatency(long maxLatency) {
            this.maxLatency = maxLatency;
            return this;
        }

        public JobInfoBuilder setReceiver(Class<?> receiver) {
            this.receiver = receiver;
            return this;
        }

        public JobInfoBuilder setServiceClass(Class<?> serviceClass) {
            this.serviceClass = serviceClass;
            return this;
        }

        public JobInfoBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public JobInfo build() {
            return new JobInfo(this);
        }
    }
}
