package com.alvotia.core;

/**
 * Told how the tracking of one event ended.
 */
public interface CompletionListener {
    void onComplete();

    void onError(CoreException exception);
}
