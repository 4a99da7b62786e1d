package com.alvotia.core;

/**
 * Work that a RetryingTaskRunner runs each time it is due. The work reports its end back to the
 * factory through onTaskFinished or onFailure.
 */
public abstract class RepeatableTask {
    /**
     * Returning does not end the task; the end is reported through the callbacks.
     */
    public abstract void execute();
}
