package com.alvotia.core;

/**
 * The outcome of a dispatched request task: its result, or the error it failed with.
 */
public interface TaskResultCallback<T> {
    void onResult(T result);

    /**
     * Only CoreException reaches here; other failures are not passed on.
     */
    void onError(CoreException error);
}
