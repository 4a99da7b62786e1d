package com.alvotia.core;

/**
 * Marker telling whether the device has a network connection.
 */
public class ConnectionEvent implements Marker {

    private final boolean connected;

    /**
     * True when the device had a connection at the time the marker was created.
     */
    public ConnectionEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
