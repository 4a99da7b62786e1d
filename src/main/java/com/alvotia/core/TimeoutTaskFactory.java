package com.alvotia.core;

/**
 * Makes the timers that end waits, such as a localization request's timeout.
 */
public class TimeoutTaskFactory {

    /**
     * A timer that runs the task on the given thread once it is scheduled and its delay passes.
     */
    public DebouncedTimer create(EventResult eventResult, CancellableRunnable task) {
        // Each call makes a new timer; nothing here schedules it.
        return new DebouncedTimer(eventResult, task);
    }
}
