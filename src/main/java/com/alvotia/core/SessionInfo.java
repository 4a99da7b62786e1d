package com.alvotia.core;

/**
 * Marker for a finished user session.
 */
public class SessionInfo implements Marker {
    private final ScreenSession userSession;

    public SessionInfo(ScreenSession userSession) {
        // This is the session returned by SensorTaskStore.begin; its end is 0 if the app never
        // left the foreground.
        this.userSession = userSession;
    }

    public ScreenSession getUserSession() {
        return userSession;
    }
}
