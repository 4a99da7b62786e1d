package com.alvotia.core;

/**
 * The running core's components, as built by ApplicationCore.
 */
public interface CoreComponents {
    EventDispatcher2 getEventDispatcher();

    Logger2 getErrorReporter();
}
