package com.alvotia.core;

/**
 * Told when a Bluetooth scan cannot run or fails.
 */
public interface ScanCallback2 {
    void onScanFailed(ErrorCodes error);
}
