package com.alvotia.core;

/**
 * Which Google Play services the device has, and their version.
 */
public class Session {

    private final int playServicesVersion;
    private final boolean hasPlayAds;
    private final boolean hasPlayLocation;
    private final boolean hasPlayServices;

    public Session(int playServicesVersion, boolean hasPlayAds, boolean hasPlayLocation, boolean hasPlayServices) {
        this.playServicesVersion = playServicesVersion;
        this.hasPlayAds = hasPlayAds;
        this.hasPlayLocation = hasPlayLocation;
        this.hasPlayServices = hasPlayServices;
    }

    public int getPlayServicesVersion() {
        return playServicesVersion;
    }

    public boolean hasPlayAds() {
        return hasPlayAds;
    }

    public boolean hasPlayLocation() {
        return hasPlayLocation;
    }

    public boolean hasPlayServices() {
        return hasPlayServices;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) is false.
        if (!(o instanceof Session)) return false;
        Session that = (Session) o;
        return playServicesVersion == that.playServicesVersion && hasPlayAds == that.hasPlayAds
                && hasPlayLocation == that.hasPlayLocation && hasPlayServices == that.hasPlayServices;
    }

    @Override
    public int hashCode() {
        // This uses the same fields as equals. Example: version 5, ads true, location false,
        // services true gives ((5·31+1)·31+0)·31+1 = 149,917.
        int result = playServicesVersion;
        result = 31 * result + (hasPlayAds ? 1 : 0);
        result = 31 * result + (hasPlayLocation ? 1 : 0);
        return 31 * result + (hasPlayServices ? 1 : 0);
    }
}
