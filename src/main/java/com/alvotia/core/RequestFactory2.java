package com.alvotia.core;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs one repeatable task when asked, and again after a growing delay while it fails.
 */
public class RequestFactory2 {
    private static final long RETRY_DELAY_MS = TimeUnit.MINUTES.toMillis(1);
    private static final int MAX_RETRY_SHIFT = 6;

    private final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(RequestFactory2.class.getSimpleName()));
    private RepeatableTask task;
    private ScheduledFuture<?> pending;
    private boolean started;
    private int failures;

    public synchronized void setTask(RepeatableTask task) {
        this.task = task;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
        if (pending != null) pending.cancel(false);
    }

    /**
     * Runs the task now, or after the retry delay when now is false or the task is failing. A run
     * already due sooner is kept.
     */
    public synchronized void schedule(boolean now) {
        if (!started || task == null) return;
        long delay = now && failures == 0 ? 0 : RETRY_DELAY_MS << Math.min(failures, MAX_RETRY_SHIFT);
        if (pending != null) {
            if (pending.getDelay(TimeUnit.MILLISECONDS) <= delay) return;
            pending.cancel(false);
        }
        final RepeatableTask current = task;
        pending = executor.schedule(new Runnable() {
            @Override
            public void run() {
                // From here on a new request schedules the next run.
                synchronized (RequestFactory2.this) {
                    pending = null;
                }
                current.execute();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    public synchronized void onTaskFinished() {
        failures = 0;
    }

    public synchronized void onFailure(CoreException e) {
        failures++;
        schedule(false);
    }
}
