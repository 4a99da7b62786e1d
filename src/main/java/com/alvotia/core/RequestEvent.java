package com.alvotia.core;

/**
 * Asks the scan modules for a new fingerprint; the answer goes to the given subscription as a
 * LocationEvent.
 */
public class RequestEvent implements Marker {

    private final ServiceLocationListenerAttributes<LocationEvent> listenerAttributes;
    private final Fingerprint fingerprint;

    /**
     * The event keeps only the subscription and the fingerprint.
     */
    private RequestEvent(Builder builder) {
        this.listenerAttributes = builder.listenerAttributes;
        this.fingerprint = builder.fingerprint;
    }

    public ServiceLocationListenerAttributes<LocationEvent> getListenerAttributes() {
        return listenerAttributes;
    }

    /**
     * The fingerprint set on the builder, or null when none was set.
     */
    public Fingerprint getFingerprint() {
        return fingerprint;
    }

    /**
     * Setters chain; fields not set stay null or false, and each build() makes a new event.
     */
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
