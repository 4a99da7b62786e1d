package com.alvotia.core;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * The device's Wi-Fi: its state, its connection and its scans.
 */
public interface WifiSource {
    boolean isEnabled();

    boolean scanIfAllowed();

    /**
     * Boxed, so an implementation may return null. Callers must check before unboxing.
     */
    Boolean isDeviceToApRttSupported();

    boolean hasWifiStatePermission();

    /**
     * Same null rule as above.
     */
    Boolean is5GHzBandSupported();

    boolean isScanAlwaysAvailable();

    boolean isServiceAvailable();

    boolean startScan();

    boolean isAnyScanAvailable();

    WifiConnection getConnectionInfo();

    List<ScanResult> getScanResults();

    boolean isWifiEnabled();
}
