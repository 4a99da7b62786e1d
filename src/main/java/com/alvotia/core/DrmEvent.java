package com.alvotia.core;

/**
 * Marker carrying the app state, "FOREGROUND" or "BACKGROUND".
 */
public class DrmEvent implements Marker {
    private final String appState;

    public DrmEvent(String appState) {
        this.appState = appState;
    }

    public String getAppState() {
        return appState;
    }
}
