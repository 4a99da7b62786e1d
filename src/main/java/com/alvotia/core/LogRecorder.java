package com.alvotia.core;

/**
 * Records privacy-state changes: it re-evaluates on request and on the bus events it subscribes to.
 */
public interface LogRecorder {
    /**
     * Asks for the privacy state to be evaluated again.
     */
    void scheduleEvaluation();

    /**
     * Starts listening to the bus events that trigger an evaluation.
     */
    void subscribe();
}
