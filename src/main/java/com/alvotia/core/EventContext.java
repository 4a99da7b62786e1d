package com.alvotia.core;

/**
 * What EventHub.dispatchBatch hands to an EventCallback's handle, such as a result or
 * an ErrorCodes.
 */
public interface EventContext {
}
