package com.alvotia.core;

/**
 * Answer to a scan request: the fingerprint taken for it.
 */
public class LocationEvent implements Marker {

    private final Fingerprint fingerprint;

    public LocationEvent(Fingerprint fingerprint) {
        this.fingerprint = fingerprint;
    }

    public Fingerprint getFingerprint() {
        return fingerprint;
    }
}
