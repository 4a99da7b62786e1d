package com.alvotia.core;

/**
 * What EventDispatcher2.dispatchBatch hands to an EventCallback's handle, such as a result or
 * an ErrorCodes.
 */
public interface EventContext {
}
