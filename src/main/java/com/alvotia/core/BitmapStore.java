package com.alvotia.core;

/**
 * Hands out the latest visit (location) to a tagged request, or reports a timeout.
 */
public interface BitmapStore {
    /**
     * Answers with a visit no older than maxAge, waiting for a fresh one when there is none.
     */
    void requestLocation(String tag, BitmapCallback listener, long maxAge);

    void register();
}
