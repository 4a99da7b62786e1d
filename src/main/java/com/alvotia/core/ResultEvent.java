package com.alvotia.core;

/**
 * A module's request for a Wi-Fi scan; the listener gets the scan or an error.
 */
public class ResultEvent implements Marker {
    /**
     * The listener that receives the requested scan or the error.
     */
    private final ServiceLocationListenerAttributes<LocationUpdate> result;

    public ResultEvent(ServiceLocationListenerAttributes<LocationUpdate> result) {
        this.result = result;
    }

    public ServiceLocationListenerAttributes<LocationUpdate> getResult() {
        return result;
    }
}
