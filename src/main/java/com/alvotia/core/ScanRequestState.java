package com.alvotia.core;

/**
 * The scan-request side of DetectionTracker: the subscription that receives the scans, whether a
 * request is in flight and how the last one ended.
 */
public class ScanRequestState {

    private final ServiceLocationListenerAttributes<LocationEvent> listenerAttributes;
    private boolean requestingScan;
    /**
     * Null until a request ends, and again after reset; true or false tells how the last one
     * ended.
     */
    private Boolean success;

    public ScanRequestState(ServiceLocationListenerAttributes<LocationEvent> listenerAttributes) {
        this.listenerAttributes = listenerAttributes;
    }

    public ServiceLocationListenerAttributes<LocationEvent> getListenerAttributes() {
        return listenerAttributes;
    }

    public boolean isRequestingScan() {
        return requestingScan;
    }

    public void setRequestingScan(boolean requestingScan) {
        this.requestingScan = requestingScan;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Clears the request flags; the subscription is kept.
     */
    public void reset() {
        requestingScan = false;
        success = null;
    }
}
