package com.alvotia.core;

/**
 * Runs each runnable at once on the calling thread.
 */
public class DirectExecutor implements TaskExecutor {

    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void executeWithOptions(Runnable runnable, TimeoutTracker timeoutTracker) {
        runnable.run();
    }
}
