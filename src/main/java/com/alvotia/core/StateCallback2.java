package com.alvotia.core;

/**
 * Lifecycle callbacks for an operation: start, then success or failure.
 */
public interface StateCallback2 {
    void onStart();
    void onSuccess();
    void onFailure();
}
