/*
 * Identifies a Wi-Fi network by BSSID and SSID as a value object. Either part may be null, and
 * equals and hashCode treat two nulls as matching, so keys work in hash-based collections.
 */
package com.alvotia.core;

public class WifiKey {

    private final String bssid;
    private final String ssid;

    public WifiKey(String bssid, String ssid) {
        this.bssid = bssid;
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * False only when both parts are null; an empty string still counts as a value.
     */
    public boolean hasAnyValue() {
        return this.bssid != null || this.ssid != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a subclass instance never equals a WifiKey.
        if (o == null || getClass() != o.getClass()) return false;
        WifiKey wifiKey = (WifiKey) o;
        if (bssid != null ? !bssid.equals(wifiKey.bssid) : wifiKey.bssid != null) return false;
        return ssid != null ? ssid.equals(wifiKey.ssid) : wifiKey.ssid == null;
    }

    @Override
    public int hashCode() {
        int result = bssid != null ? bssid.hashCode() : 0;
        result = 31 * result + (ssid != null ? ssid.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WifiKey{" +
                "bssid='" + bssid + '\'' +
                ", ssid='" + ssid + '\'' +
                '}';
    }
}
