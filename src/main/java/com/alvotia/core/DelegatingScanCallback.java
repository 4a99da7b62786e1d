package com.alvotia.core;

import android.bluetooth.le.ScanCallback;

/**
 * A ScanCallback holding another callback set through setWrappedCallback.
 */
public class DelegatingScanCallback extends ScanCallback {

    public ScanCallback wrappedCallback;

    public void setWrappedCallback(ScanCallback wrappedCallback) {
        this.wrappedCallback = wrappedCallback;
    }

}
