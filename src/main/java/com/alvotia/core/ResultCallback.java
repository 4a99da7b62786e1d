package com.alvotia.core;

/**
 * Callback for a long result or a failure.
 */
public interface ResultCallback {
    void onResult(long result);
    void onFailure(Throwable throwable);
}
