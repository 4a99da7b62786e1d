package com.alvotia.core;

/**
 * A tracker that is started (subscriptions, schedule) and later enabled to act on what it sees.
 */
public interface TrackerLifecycle {
    /**
     * Sets up subscriptions and schedule; acting on what it sees waits for enable.
     */
    void start();

    void enable();
}
