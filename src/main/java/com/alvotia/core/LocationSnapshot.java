package com.alvotia.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The access points seen at the last location update, kept to classify the environment.
 */
public class LocationSnapshot {

    private final Collection<NetworkScanResult> accessPoints;

    private LocationSnapshot(Collection<NetworkScanResult> accessPoints) {
        this.accessPoints = accessPoints;
    }

    /** Copies the scan results; null gives a snapshot without access points. */
    public static LocationSnapshot from(Collection<NetworkScanResult> scanResults) {
        return new LocationSnapshot(scanResults != null
                ? new ArrayList<>(scanResults)
                : Collections.<NetworkScanResult>emptyList());
    }

    public Collection<NetworkScanResult> getAccessPoints() {
        return accessPoints;
    }
}
