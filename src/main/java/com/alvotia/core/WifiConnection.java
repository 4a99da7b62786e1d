package com.alvotia.core;

import android.net.wifi.WifiInfo;

/**
 * The Wi-Fi network the device is connected to.
 */
public class WifiConnection {
    private final String bssid;
    private final String ssid;
    private final int level;
    private final int frequency;

    private WifiConnection(String bssid, String ssid, int level, int frequency) {
        this.bssid = bssid;
        this.ssid = ssid;
        this.level = level;
        this.frequency = frequency;
    }

    /**
     * Reads the four values once, when called. The result does not follow later changes to the
     * connection, and a null info throws NullPointerException.
     */
    public static WifiConnection from(WifiInfo info) {
        return new WifiConnection(info.getBSSID(), info.getSSID(), info.getRssi(), info.getFrequency());
    }

    public String getBssid() {
        return bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public int getLevel() {
        return level;
    }

    public int getFrequency() {
        return frequency;
    }
}
