package com.alvotia.core;

/**
 * A tracker that subscribes on start(), collects on request and unsubscribes on stop().
 */
public interface ResourceManager {
    void start();

    /**
     * Collects on request; the subscriptions it uses come from start().
     */
    void startCollecting();

    void stop();
}
