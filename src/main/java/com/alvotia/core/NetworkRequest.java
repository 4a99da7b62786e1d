package com.alvotia.core;

/**
 * A request to send: it builds its event from the time of sending and the user's request
 * parameters.
 */
public interface NetworkRequest {
    /**
     * Called at send time, with the time of sending as timestamp.
     */
    BaseBuilder build(long timestamp, UserRequestParams params);
}
