package com.alvotia.core;

/**
 * Lifecycle callbacks for an operation: start, then success or failure.
 */
public interface OperationCallback {
    /**
     * Called before the operation's outcome is reported.
     */
    void onStart();
    void onSuccess();
    void onFailure();
}
