package com.alvotia.core;

import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * WifiManager calls that answer false when the service is missing or refuses.
 */
public class WifiManagerWrapper {

    private final WifiManager wifiManager;

    public WifiManagerWrapper(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * False both when there is no manager and when the call throws, so callers never see the
     * RuntimeException.
     */
    public boolean isWifiEnabled() {
        try {
            return wifiManager != null && wifiManager.isWifiEnabled();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean isConnectionInfoAvailable() {
        return connectionInfo() != null;
    }

    /**
     * Only a supplicant state of COMPLETED counts as connected. Any earlier handshake state reads
     * as not connected.
     */
    public boolean isConnected() {
        WifiInfo info = connectionInfo();
        return info != null && info.getSupplicantState() == SupplicantState.COMPLETED;
    }

    /**
     * Null stands for both no manager and a refusing service, so the two public checks need no try
     * of their own.
     */
    private WifiInfo connectionInfo() {
        try {
            return wifiManager == null ? null : wifiManager.getConnectionInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
