package com.alvotia.core;

/**
 * Wi-Fi radio state and connection state: -1 unknown, 0 not connected, 1 connected.
 */
public class WifiState {

    final int networkConnectionState;
    final boolean wifiOn;

    public WifiState(int networkConnectionState, boolean wifiOn) {
        this.networkConnectionState = networkConnectionState;
        this.wifiOn = wifiOn;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the two fields, matching hashCode below.
        return o instanceof WifiState && networkConnectionState == ((WifiState) o).networkConnectionState
                && wifiOn == ((WifiState) o).wifiOn;
    }

    @Override
    public int hashCode() {
        // For example, (1, true) hashes to 32 and (-1, false) to -31.
        return 31 * networkConnectionState + (wifiOn ? 1 : 0);
    }
}
