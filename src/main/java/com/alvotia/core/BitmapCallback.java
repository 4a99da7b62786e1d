package com.alvotia.core;

/**
 * Answer to a BitmapStore request: a visit, or a timeout when none came in time.
 */
public interface BitmapCallback {
    /**
     * Gets the visit when one arrives in time.
     */
    void onLocation(VisitEvent visitEvent);

    void onTimeout();
}
