package com.alvotia.core;

import android.bluetooth.le.ScanResult;

import java.util.List;

/**
 * The scan callback a module registers with the system; what arrives after the module stopped is
 * dropped.
 */
public class BluetoothScanSource extends DelegatingScanCallback {
    private final BaseModule module;

    public BluetoothScanSource(BaseModule module) {
        this.module = module;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        // Checked on each callback, because results can still arrive after release and before the
        // scan is stopped.
        if (module.isActive()) {
            super.onScanResult(callbackType, result);
        }
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        if (module.isActive()) {
            super.onBatchScanResults(results);
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        // Failures after stop are dropped too, so a stopped module never reacts to them.
        if (module.isActive()) {
            super.onScanFailed(errorCode);
        }
    }
}
