package com.alvotia.core;

/**
 * The device's Wi-Fi state: -1 unavailable, 0 off, 1 on, and whether background scans are on.
 */
public class WifiConfig {
    private final int state;
    private final boolean backgroundScanEnabled;

    public WifiConfig(int state, boolean backgroundScanEnabled) {
        this.state = state;
        this.backgroundScanEnabled = backgroundScanEnabled;
    }

    public boolean isAvailable() {
        // Any state other than -1 counts as available, including 0 (off).
        return state != -1;
    }

    public boolean isEnabled() {
        // Only state 1 counts as enabled.
        return state == 1;
    }

    public boolean isBackgroundScanEnabled() {
        return backgroundScanEnabled;
    }
}
