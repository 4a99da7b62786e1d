package com.alvotia.core;

/**
 * Told when a Bluetooth scan cannot run or fails.
 */
public interface ScanFailureCallback {
    /**
     * Called both when a scan cannot start and when one fails.
     */
    void onScanFailed(ErrorCodes error);
}
