package com.alvotia.core;

/**
 * Runs runnables on some thread; executeWithOptions waits the tracker's start time first.
 */
public interface TaskExecutor {

    /**
     * Runs with no start delay; the thread is up to the implementation.
     */
    void execute(Runnable runnable);

    void executeWithOptions(Runnable runnable, TimeoutTracker timeoutTracker);
}
