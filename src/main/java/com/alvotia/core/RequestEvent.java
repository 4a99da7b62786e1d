package com.alvotia.core;

/**
 * Asks the scan modules for a new fingerprint; the answer goes to the given subscription as a
 * LocationEvent.
 */
public class RequestEvent implements Marker {

    private final ServiceLocationListenerAttributes<LocationEvent> listenerAttributes;
    private final Fingerprint fingerprint;
    private final boolean foreground;
    private final boolean detectionPending;
    private final boolean tracking;

    private RequestEvent(Builder builder) {
        this.listenerAttributes = builder.listenerAttributes;
        this.fingerprint = builder.fingerprint;
        this.foreground = builder.foreground;
        this.detectionPending = builder.detectionPending;
        this.tracking = builder.tracking;
    }

    public ServiceLocationListenerAttributes<LocationEvent> getListenerAttributes() {
        return listenerAttributes;
    }

    public Fingerprint getFingerprint() {
        return fingerprint;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isDetectionPending() {
        return detectionPending;
    }

    public boolean isTracking() {
        return tracking;
    }

    public static class Builder {
        private ServiceLocationListenerAttributes<LocationEvent> listenerAttributes;
        private Fingerprint fingerprint;
        private boolean foreground;
        private boolean detectionPending;
        private boolean tracking;

        public Builder setListenerAttributes(ServiceLocationListenerAttributes<LocationEvent> listenerAttributes) {
            this.listenerAttributes = listenerAttributes;
            return this;
        }

        public Builder setFingerprint(Fingerprint fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }

        public Builder setForeground(boolean foreground) {
            this.foreground = foreground;
            return this;
        }

        public Builder setDetectionPending(boolean detectionPending) {
            this.detectionPending = detectionPending;
            return this;
        }

        public Builder setTracking(boolean tracking) {
            this.tracking = tracking;
            return this;
        }

        public RequestEvent build() {
            return new RequestEvent(this);
        }
    }
}
