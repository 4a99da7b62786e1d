package com.alvotia.core;

/**
 * A task RequestDispatcher runs off the caller's thread. The executor holds the checks that must
 * pass before the task's request goes out.
 */
public abstract class BaseTask<T> {
    /**
     * Null until setExecutor is called.
     */
    private CheckedRunnable executor;

    public void setExecutor(CheckedRunnable executor) {
        this.executor = executor;
    }

    public CheckedRunnable getExecutor() {
        return executor;
    }

    /**
     * Runs the task on the calling thread.
     */
    public abstract T execute() throws CoreException;
}
