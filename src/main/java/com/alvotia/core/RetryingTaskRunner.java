package com.alvotia.core;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs one repeatable task when asked, and again after a growing delay while it fails.
 */
public class RetryingTaskRunner {
    /**
     * Base retry delay of one minute, doubled for each failure in schedule().
     */
    private static final long RETRY_DELAY_MS = TimeUnit.MINUTES.toMillis(1);
    /**
     * Caps the doubling: from six failures on, the delay stays at 64 minutes.
     */
    private static final int MAX_RETRY_SHIFT = 6;

    private final ScheduledExecutorService executor;
    private RepeatableTask task;
    private AppInfo job;
    private ScheduledFuture<?> pending;
    private boolean started;
    /**
     * Consecutive failures since the last onTaskFinished; this count is the backoff shift.
     */
    private int failures;

    public RetryingTaskRunner() {
        this(RetryingTaskRunner.class.getSimpleName());
    }

    /** Runs the task on a thread named after the owner's tag. */
    private RetryingTaskRunner(String threadName) {
        executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(threadName));
    }

    public synchronized void setTask(RepeatableTask task) {
        this.task = task;
    }

    public synchronized void start() {
        started = true;
        scheduleJob(false);
    }

    public synchronized void stop() {
        started = false;
        // cancel(false) lets a run already in progress finish; only a queued run is dropped.
        if (pending != null) pending.cancel(false);
    }

    /**
     * Runs the task now, or after the retry delay when now is false or the task is failing. A run
     * already due sooner is kept.
     */
    public synchronized void schedule(boolean now) {
        // Example: with three failures the delay is 60,000 << 3 = 480,000 ms (8 minutes), even
        // when now is true.
        scheduleAfter(now && failures == 0 ? 0 : RETRY_DELAY_MS << Math.min(failures, MAX_RETRY_SHIFT));
    }

    private synchronized void scheduleAfter(long delay) {
        if (!started || task == null) return;
        if (pending != null) {
            // A run already queued for the same time or sooner covers this request, so none is
            // added.
            if (pending.getDelay(TimeUnit.MILLISECONDS) <= delay) return;
            pending.cancel(false);
        }
        // The task is captured now, so a later setTask does not change a run already queued.
        final RepeatableTask current = task;
        pending = executor.schedule(new Runnable() {
            @Override
            public void run() {
                // From here on a new request schedules the next run.
                synchronized (RetryingTaskRunner.this) {
                    pending = null;
                }
                current.execute();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    public synchronized void onTaskFinished() {
        failures = 0;
    }

    /**
     * Counts the failure, arms the OS retry job and queues an in-process retry at the backed-off
     * delay.
     */
    public synchronized void onFailure(CoreException e) {
        failures++;
        scheduleJob(true);
        schedule(false);
    }

    /** While started, has the OS fire the job's action (after a failure its retry action) at LocationReceiver. */
    private synchronized void scheduleJob(boolean retry) {
        if (started && job != null) job.schedule(retry);
    }

    /**
     * Builds the scheduler of one manager's requests (one per manager id), its thread named after
     * the owning class.
     */
    public static class RequestBuilder {
        private Context context;
        private EventHub eventDispatcher;
        private String managerId;
        private String tag;
        private Module module;
        private DeviceInfoProvider eventCollector;
        private Clock keyValueStore;
        private AppInfo deviceInfo;
        private ApiEndpointProvider endpointProvider;
        private PermissionProvider permissionProvider;

        public RequestBuilder withContext(Context context) { this.context = context; return this; }
        public RequestBuilder withEventDispatcher(EventHub eventDispatcher) { this.eventDispatcher = eventDispatcher; return this; }
        public RequestBuilder withManagerId(String managerId) { this.managerId = managerId; return this; }
        public RequestBuilder withTag(String tag) { this.tag = tag; return this; }
        public RequestBuilder withModule(Module module) { this.module = module; return this; }
        public RequestBuilder withEventCollector(DeviceInfoProvider eventCollector) { this.eventCollector = eventCollector; return this; }
        public RequestBuilder withKeyValueStore(Clock keyValueStore) { this.keyValueStore = keyValueStore; return this; }
        /** The periodic job descriptor of the manager's requests. */
        public RequestBuilder withDeviceInfo(AppInfo deviceInfo) { this.deviceInfo = deviceInfo; return this; }
        public RequestBuilder withEndpointProvider(ApiEndpointProvider endpointProvider) { this.endpointProvider = endpointProvider; return this; }
        public RequestBuilder withPermissionProvider(PermissionProvider permissionProvider) { this.permissionProvider = permissionProvider; return this; }

        /**
         * The factory runs its task at once (when started) each time the manager's job or retry
         * job fires, that is when its action comes over the bus as a BroadcastEvent.
         */
        public RetryingTaskRunner build() {
            CoreUtils.requireNonNull((Object) managerId, "manager id");
            // The thread takes the tag when one is given, otherwise the manager id.
            final RetryingTaskRunner factory = new RetryingTaskRunner(tag != null ? tag : managerId);
            // deviceInfo is dereferenced when a BroadcastEvent arrives, so it must be set before
            // build.
            final AppInfo job = deviceInfo;
            factory.job = job;
            eventDispatcher.subscribe(BroadcastEvent.class, new Subscription<>(module, managerId, new ChangeCallback<BroadcastEvent>() {
                @Override
                public void onChange(BroadcastEvent event) {
                    // Only the regular action re-arms the OS job; the retry action does not.
                    if (event.getAction().equals(job.getAction())) {
                        factory.scheduleJob(false);
                    }
                    if (event.getAction().equals(job.getAction()) || event.getAction().equals(job.getRetryAction())) {
                        // The job's time has come, failing or not.
                        factory.scheduleAfter(0);
                    }
                }
            }));
            return factory;
        }
    }
}
