package com.alvotia.core;

/**
 * Bus marker sent when the opt-out changes; shouldRefresh tells whether collection may resume.
 */
public class PrivacyDataEvent implements Marker {
    private final boolean refresh;

    /**
     * The flag is fixed per event; each opt-out change sends a new event.
     */
    public PrivacyDataEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean shouldRefresh() {
        return refresh;
    }
}
