package com.alvotia.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool with the single-thread scheduler that delays work for it.
 */
public class ExecutorPair implements TaskExecutor {

    private final ThreadPoolExecutor executor;
    private final ScheduledExecutorService scheduledExecutor;

    public ExecutorPair(String name, ThreadPoolExecutor executor, ScheduledExecutorService scheduledExecutor,
                        boolean allowCoreTimeout) {
        this.executor = executor;
        this.scheduledExecutor = scheduledExecutor;
        // With true, idle core threads end after the pool's keep-alive time, so the pool can
        // shrink to zero.
        executor.allowCoreThreadTimeOut(allowCoreTimeout);
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    public void executeWithOptions(final Runnable runnable, TimeoutTracker timeoutTracker) {
        // A start time of zero or less runs the work on the pool at once.
        if (timeoutTracker.getStartTime() <= 0) {
            execute(runnable);
            return;
        }
        // The scheduler only waits and the work runs on the pool, so a long task never holds its
        // single thread; a start time of 1500 means a 1500 ms delay.
        scheduledExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                execute(runnable);
            }
        }, timeoutTracker.getStartTime(), TimeUnit.MILLISECONDS);
    }
}
