package com.alvotia.core;

/**
 * One run of a request, built with builder() and started with submit(). It runs on its
 * scheduler (the background pool unless set) after its delay, and only while its module is
 * enabled; what the request throws goes to the error callback. cancel() drops a run that has not
 * begun.
 */
public class RequestPipeline {

    private static final String TAG = LogTags.forClass(RequestPipeline.class);

    /**
     * The shared scheduler unless setScheduler replaces it.
     */
    private Scheduler scheduler = Scheduler.getInstance();
    private EventRequest request;
    private EventRequest<Throwable, ?> errorCallback;
    private Module module;
    private long delay;
    private CancellableRunnable runnable;

    public static RequestPipeline builder() {
        return new RequestPipeline();
    }

    public RequestPipeline setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
        return this;
    }

    public RequestPipeline setRequest(EventRequest request) {
        this.request = request;
        return this;
    }

    public RequestPipeline setRunnable(final Runnable runnable) {
        return setRequest(new VoidTask() {
            @Override
            public void doWork() {
                runnable.run();
            }
        });
    }

    /** The module the request runs for; it is skipped while the module is disabled. */
    public RequestPipeline setExecutor(Module module) {
        this.module = module;
        return this;
    }

    public RequestPipeline setDelay(long delayMillis) {
        this.delay = delayMillis;
        return this;
    }

    public RequestPipeline onError(EventRequest<Throwable, ?> errorCallback) {
        this.errorCallback = errorCallback;
        return this;
    }

    public RequestPipeline submit() {
        // Each submit() makes a new runnable, and cancel() reaches only the most recent one.
        runnable = new CancellableRunnable() {
            @Override
            public void execute() {
                // Checked when the run starts, not at submit(), so a module disabled during the
                // delay skips the run.
                if (module != null && !module.isEnabled()) {
                    return;
                }
                try {
                    request.process(null);
                } catch (Throwable e) {
                    fail(e);
                }
            }
        };
        TimeoutTracker tracker = new TimeoutTracker();
        tracker.setStartTime(delay);
        scheduler.schedule(runnable, tracker);
        return this;
    }

    private void fail(Throwable error) {
        // With no error callback the failure is only logged.
        if (errorCallback == null) {
            LogTags.log(TAG, error);
            return;
        }
        try {
            errorCallback.process(error);
        } catch (Throwable e) {
            LogTags.log(TAG, e);
        }
    }

    /**
     * Before submit() there is no run, and this does nothing.
     */
    public void cancel() {
        if (runnable != null) {
            runnable.cancel();
        }
    }
}
