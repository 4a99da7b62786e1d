package com.alvotia.core;

import android.os.Bundle;

/**
 * Marker: an intent action the SDK received, with its extras.
 */
public class BroadcastEvent implements Marker {
    private final String action;
    /**
     * Held as given, not copied; all listeners share this Bundle.
     */
    private final Bundle extras;

    public BroadcastEvent(String action, Bundle extras) {
        this.action = action;
        this.extras = extras;
    }

    public String getAction() {
        return action;
    }

    public Bundle getExtras() {
        return extras;
    }
}
