package com.alvotia.core;

/**
 * Keeps the last GPS/network-provider and Wi-Fi states with the time each was taken.
 */
public interface SensorsStateRepository {
    LocationState captureLocationState();

    WifiState captureWifiState();

    /**
     * This is true when the stored states are older than ttlMilliseconds.
     */
    boolean isExpired(long ttlMilliseconds);

    boolean hasStateChanged();
}
