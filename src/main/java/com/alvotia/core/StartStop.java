package com.alvotia.core;

/**
 * Minimal start and stop contract for components that run for a while.
 */
public interface StartStop {
    /**
     * Whether a repeated start or stop is allowed is up to each implementation.
     */
    void start();

    void stop();
}
