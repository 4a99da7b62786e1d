package com.alvotia.core;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Where requests run: the background pool (getInstance) or the main thread (mainThread). Time
 * limits are watched on the timeout pool.
 */
public class Scheduler implements TaskScheduler {

    private static final Scheduler BACKGROUND = new Scheduler(false);
    private static final Scheduler MAIN_THREAD = new Scheduler(true);

    private final boolean onMainThread;

    private Scheduler(boolean onMainThread) {
        this.onMainThread = onMainThread;
    }

    public static Scheduler getInstance() {
        return BACKGROUND;
    }

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }

    /** Looked up on each call, since ThreadPools.shutdownAll replaces the pools. */
    private TaskExecutor getExecutor() {
        return onMainThread ? ThreadPools.getMainExecutor() : ThreadPools.getBackgroundPool();
    }

    @Override
    public void schedule(final CancellableRunnable runnable, final TimeoutTracker timeoutTracker) {
        // The task is handed off before the watch is set, so a quick task may already be finished
        // when the watch fires.
        getExecutor().executeWithOptions(runnable, timeoutTracker);
        final long timeout = timeoutTracker.getEndTime();
        // A limit of zero or less means the task is not watched.
        if (timeout <= 0) {
            return;
        }
        ThreadPools.getTimeoutPool().getScheduledExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                // A finished task is left alone and no error is reported.
                if (runnable.isFinished()) {
                    return;
                }
                // A run that has not begun is dropped; one in progress completes, but the
                // timeout is reported first.
                runnable.cancel();
                TimeoutTracker.ErrorListener listener = timeoutTracker.getErrorCallback();
                if (listener != null) {
                    listener.onError(new TimeoutException("Task timed out after " + timeout + " ms"));
                }
            }
        }, timeoutTracker.getStartTime() + timeout, TimeUnit.MILLISECONDS);
    }
}
