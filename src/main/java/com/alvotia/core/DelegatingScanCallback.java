/*
 * The delegate is read afresh on every event, so the target can be swapped or cleared while this
 * one instance stays registered with the scanner. While no delegate is set, results, batches and
 * failures are all dropped.
 */
package com.alvotia.core;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.List;

/**
 * A ScanCallback that passes results and failures on to the callback set through
 * setWrappedCallback.
 */
public class DelegatingScanCallback extends ScanCallback {

    /**
     * Null means incoming events are discarded.
     */
    public ScanCallback wrappedCallback;

    public void setWrappedCallback(ScanCallback wrappedCallback) {
        this.wrappedCallback = wrappedCallback;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        if (wrappedCallback != null) {
            wrappedCallback.onScanResult(callbackType, result);
        }
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        if (wrappedCallback != null) {
            wrappedCallback.onBatchScanResults(results);
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        if (wrappedCallback != null) {
            wrappedCallback.onScanFailed(errorCode);
        }
    }

}
