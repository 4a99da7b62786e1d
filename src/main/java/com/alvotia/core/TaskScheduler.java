package com.alvotia.core;

/**
 * Starts a cancellable runnable after the tracker's start time and, when the tracker has an end
 * time, reports a timeout to its error callback if the runnable has not finished by then.
 */
public interface TaskScheduler {

    /**
     * With no end time on the tracker, no timeout is reported.
     */
    void schedule(CancellableRunnable runnable, TimeoutTracker timeoutTracker);
}
