/*
 * A value object for one Wi-Fi scan, holding the scan results, a timestamp and a Boolean for 5 GHz
 * support that may be null. Instances come only from WifiScanBuilder.build, which passes
 * scanResults and timestamp to the CoreUtils requireNonNull and requirePositive checks before
 * calling the private constructor. toBuilder turns an instance back into a builder for modified
 * copies. Equality and hashing cover all three fields.
 */
package com.alvotia.core;

import java.util.Collection;
import java.util.Collections;

/**
 * A collection of discovered Wi-Fi access points.
 */
public class WifiScan
{

    private final Collection<NetworkScanResult> scanResults;
    private final long timestamp;
    private final Boolean fiveGHzBandSupported;

    private WifiScan(WifiScanBuilder state)
    {
        // A null collection is replaced with an immutable empty list, so later calls on
        // scanResults need no null check.
        this.scanResults = (state.scanResults != null) ?
                state.scanResults :
                Collections.<NetworkScanResult>emptyList();
        timestamp = state.timestamp;
        fiveGHzBandSupported = state.fiveGHzBandSupported;
    }

    public Boolean isFiveGHzBandSupported()
    {
        return fiveGHzBandSupported;
    }

    /**
     * Returns the detailed measures for each discovered Wi-Fi access point.
     *
     * @see NetworkScanResult
     */
    public Collection<NetworkScanResult> getScanResults()
    {
        return scanResults;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public WifiScanBuilder toBuilder() {
        // The builder receives the same collection reference, so a scan built from it shares its
        // results with this one.
        return new WifiScanBuilder()
                .setFiveGHzBandSupported(fiveGHzBandSupported)
                .setScanResults(scanResults)
                .setTimestamp(timestamp);
    }

    @Override
    public boolean equals(final Object o)
    {
        if(this == o)
            return true;
        if(o == null || getClass() != o.getClass())
            return false;

        final WifiScan wifiScan = (WifiScan) o;

        if(timestamp != wifiScan.timestamp)
            return false;
        if(!scanResults.equals(wifiScan.scanResults))
            return false;
        // The Boolean is compared without dereferencing null: two null flags are equal, and null
        // never equals true or false.
        return fiveGHzBandSupported != null ?
                fiveGHzBandSupported.equals(wifiScan.fiveGHzBandSupported) :
                wifiScan.fiveGHzBandSupported == null;

    }

    @Override
    public int hashCode()
    {
        int result = scanResults.hashCode();
        // Folds the 64-bit timestamp into an int by XOR of its high and low halves, the same mix
        // Long.hashCode uses.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result +
                (fiveGHzBandSupported != null ? fiveGHzBandSupported.hashCode() :
                        0);
        return result;
    }

    @Override
    public String toString()
    {
        return "WifiScan{" +
                "networkScanResults=" + scanResults +
                ", timestamp=" + timestamp +
                ", fiveGHzBandSupported=" + fiveGHzBandSupported +
                '}';
    }

    public static class WifiScanBuilder
    {

        private Collection<NetworkScanResult> scanResults;
        /**
         * If left unset, the timestamp stays 0 and the scan results stay null, and both are then
         * passed to the checks in build.
         */
        private long timestamp;
        private Boolean fiveGHzBandSupported;

        public WifiScanBuilder setTimestamp(final long timestamp)
        {
            this.timestamp = timestamp;
            return this;
        }

        public WifiScanBuilder setFiveGHzBandSupported(
                final Boolean fiveGHzBandSupported)
        {
            this.fiveGHzBandSupported = fiveGHzBandSupported;
            return this;
        }

        public WifiScanBuilder setScanResults(
                final Collection<NetworkScanResult> scanResults)
        {
            this.scanResults = scanResults;
            return this;
        }

        public WifiScan build()
        {
            CoreUtils.requireNonNull(scanResults, "Access Point Measures");
            CoreUtils.requirePositive(timestamp, "Timestamp");
            return new WifiScan(this);
        }
    }
}
