package com.alvotia.core;

import android.net.wifi.ScanResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells a fresh Wi-Fi result list from the last one used. When the system throttles scans it
 * hands back the same access points with the same timestamps.
 */
public class ScanThrottle {
    private Set<String> lastRecorded;

    public boolean isThrottled(List<ScanResult> results) {
        // A null list is never throttled; an empty list matches a recorded empty list.
        return results != null && lastRecorded != null && lastRecorded.equals(signature(results));
    }

    public void record(List<ScanResult> results) {
        // Recording null clears the memory, so the next list counts as fresh.
        lastRecorded = results != null ? signature(results) : null;
    }

    /**
     * A set, so order does not matter. Example: the same BSSIDs with the same timestamps match,
     * and one new timestamp makes the list fresh.
     */
    private static Set<String> signature(List<ScanResult> results) {
        Set<String> signature = new HashSet<>();
        for (ScanResult result : results) {
            signature.add(result.BSSID + '@' + result.timestamp);
        }
        return signature;
    }
}
