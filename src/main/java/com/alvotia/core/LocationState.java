package com.alvotia.core;

/**
 * Whether the GPS and the network location providers are enabled.
 */
public class LocationState {

    final boolean gpsEnabled;
    final boolean networkEnabled;

    public LocationState(boolean gpsEnabled, boolean networkEnabled) {
        this.gpsEnabled = gpsEnabled;
        this.networkEnabled = networkEnabled;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocationState && gpsEnabled == ((LocationState) o).gpsEnabled
                && networkEnabled == ((LocationState) o).networkEnabled;
    }

    @Override
    public int hashCode() {
        return (gpsEnabled ? 2 : 0) + (networkEnabled ? 1 : 0);
    }
}
