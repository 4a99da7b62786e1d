package com.alvotia.core;

/**
 * Descriptor of a persisted periodic job: its action, tag and id, the period and flex window, and
 * the retry job run after a failure.
 */
public class AppInfo {

    private final String action;
    private final String tag;
    private final int jobId;
    private final long interval;
    private final long flexInterval;
    private final String retryAction;
    private final String retryTag;
    private final int retryJobId;
    private final int maxRetries;
    private final long retryDelay;
    private final boolean persisted;

    private AppInfo(Builder builder) {
        action = builder.action;
        tag = builder.tag;
        jobId = builder.jobId;
        interval = builder.interval;
        flexInterval = builder.flexInterval;
        retryAction = builder.retryAction;
        retryTag = builder.retryTag;
        retryJobId = builder.retryJobId;
        maxRetries = builder.maxRetries;
        retryDelay = builder.retryDelay;
        persisted = builder.persisted;
    }

    public String getAction() {
        return action;
    }

    public String getRetryAction() {
        return retryAction;
    }

    /**
     * Has the SDK's job scheduler fire the action at LocationReceiver within the next period's
     * flex window, or for a retry the retry action after the retry delay.
     */
    void schedule(boolean retry) {
        // A retry uses retryDelay both as its period and as its minimum delay, so it never fires
        // early. A normal run fires between interval minus flexInterval and interval. For example,
        // a 15 min interval with a 5 min flex gives a window from 10 to 15 min. flexInterval must
        // not exceed interval, or the minimum latency becomes negative.
        long delay = retry ? retryDelay : interval;
        JobInfo.JobInfoBuilder job = new JobInfo.JobInfoBuilder()
                .setId(retry ? retryJobId : jobId)
                .setAction(retry ? retryAction : action)
                .setTag(retry ? retryTag : tag)
                .setPeriodMillis(delay)
                .setMinLatency(retry ? delay : delay - flexInterval)
                .setMaxLatency(delay)
                .setReceiver(LocationReceiver.class)
                .setForced(persisted);
        // A service class is set only on API 26 and later. Older devices are reached through
        // LocationReceiver alone.
        if (CoreUtils.isSdkAtLeast26()) {
            job.setServiceClass(LocationReceiverJobService.class);
        }
        BackgroundServiceController.getJobScheduler().matchesFilter(job.build());
    }

    public static class Builder {
        private String action;
        private String tag;
        private int jobId;
        private long interval;
        private long flexInterval;
        private String retryAction;
        private String retryTag;
        private int retryJobId;
        private int maxRetries;
        private long retryDelay;
        private boolean persisted;

        public Builder withAction(String action) { this.action = action; return this; }
        public Builder withTag(String tag) { this.tag = tag; return this; }
        public Builder withJobId(int jobId) { this.jobId = jobId; return this; }
        public Builder withInterval(long interval) { this.interval = interval; return this; }
        public Builder withFlexInterval(long flexInterval) { this.flexInterval = flexInterval; return this; }
        public Builder withRetryAction(String retryAction) { this.retryAction = retryAction; return this; }
        public Builder withRetryTag(String retryTag) { this.retryTag = retryTag; return this; }
        public Builder withRetryJobId(int retryJobId) { this.retryJobId = retryJobId; return this; }
        public Builder withMaxRetries(int maxRetries) { this.maxRetries = maxRetries; return this; }
        public Builder withRetryDelay(long retryDelay) { this.retryDelay = retryDelay; return this; }
        public Builder withPersisted(boolean persisted) { this.persisted = persisted; return this; }

        public AppInfo build() {
            return new AppInfo(this);
        }
    }
}
