/*
 * Static helpers over network scan results: find the first connected entry, either as the result
 * itself or as a BSSID/SSID key, and test whether any SSID contains one of the given substrings.
 */
package com.alvotia.core;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class ScanUtils {

    public static NetworkScanResult findActiveScan(Collection<NetworkScanResult> networkScans) {
        for (NetworkScanResult currentNetworkScan : networkScans) {
            // The first connected entry wins; null is returned when none is connected or the
            // collection is empty.
            if (currentNetworkScan.isConnected()) {
                return currentNetworkScan;
            }
        }
        return null;
    }

    private static boolean containsAny(String value, List<String> data) {
        for (String item : data) {
            // Case-insensitive substring test that uses the default locale on both sides.
            if (value.toLowerCase(Locale.getDefault()).contains(item.toLowerCase(Locale.getDefault()))) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasMatchingSsid(Collection<NetworkScanResult> lscans, List<String> data) {
        for (NetworkScanResult scanResult : lscans) {
            String ssid = scanResult.getSsid();
            // Null SSIDs are skipped, and an empty data list never matches.
            if (ssid != null && containsAny(ssid, data)) {
                return true;
            }
        }
        return false;
    }

    public static WifiKey findActiveState(Collection<NetworkScanResult> networkScans) {
        for (NetworkScanResult currentNetworkScan : networkScans) {
            if (currentNetworkScan.isConnected()) {
                return new WifiKey(currentNetworkScan.getBssid(), currentNetworkScan.getSsid());
            }
        }
        return null;
    }
}
