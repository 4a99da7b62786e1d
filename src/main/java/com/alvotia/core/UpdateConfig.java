package com.alvotia.core;

/**
 * Where the update message of a request's AppUpdateInfo is handed when the request is done.
 */
public interface UpdateConfig {
    /**
     * Gets the update message of a finished request's AppUpdateInfo.
     */
    void dispatch(String message);
}
