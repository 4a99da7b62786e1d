/*
 * Holds up to six scans (GPS, Wi-Fi, mobile network, Bluetooth, environment, activity) plus two
 * timestamps and an id, assembled through Builder. Any scan may be null, and the has*, isComplete
 * and isEmpty checks report which ones are present. equals and hashCode cover every field,
 * including id and timestamps. matchesScans compares only the Wi-Fi and GPS scans, and hasSameId
 * compares only the id. toBuilder copies all fields back into a Builder so modified copies can be
 * derived.
 */
package com.alvotia.core;

import java.util.UUID;

public class Fingerprint {
    private final String id;
    private final GpsScan gpsScan;
    private final WifiScan wifiScan;
    private final MobileNetworkScan mobileNetworkScan;
    private final BluetoothScan bluetoothScan;
    private final EnvironmentScan environmentScan;
    private final ActivityScan activityScan;

    /**
     * Both timestamps default to 0 when the builder never sets them.
     */
    private final long elapsedTimestamp;
    private final long currentTimestamp;

    /**
     * Setters return the builder for chaining. build can be called repeatedly, and each call
     * yields a separate Fingerprint.
     */
    public static class Builder {
        private String id;
        private GpsScan gpsScan;
        private WifiScan wifiScan;
        private MobileNetworkScan mobileNetworkScan;
        private BluetoothScan bluetoothScan;
        private EnvironmentScan environmentScan;
        private ActivityScan activityScan;

        private long elapsedTimestamp;
        private long currentTimestamp;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }
        public Builder setGpsScan(GpsScan gpsScan) {
            this.gpsScan = gpsScan;
            return this;
        }
        public Builder setWifiScan(WifiScan wifiScan) {
            this.wifiScan = wifiScan;
            return this;
        }

        public Builder setActivityScan(ActivityScan activityScan) {
            this.activityScan = activityScan;
            return this;
        }

        public Builder setBluetoothScan(BluetoothScan bluetoothScan) {
            this.bluetoothScan = bluetoothScan;
            return this;
        }

        public Builder setEnvironmentScan(EnvironmentScan environmentScan) {
            this.environmentScan = environmentScan;
            return this;
        }

        public Builder setElapsedTimestamp(long timestamp) {
            this.elapsedTimestamp = timestamp;
            return this;
        }

        public Builder setCurrentTimestamp(long timestamp) {
            this.currentTimestamp = timestamp;
            return this;
        }

        public Builder setMobileNetworkScan(MobileNetworkScan mobileNetworkScan) {
            this.mobileNetworkScan = mobileNetworkScan;
            return this;
        }

        public Fingerprint build() {
            return new Fingerprint(this);
        }
    }

    private Fingerprint(Builder builder) {
        // A null id is replaced with a random UUID, so id is never null and equals, hashCode and
        // hasSameId can dereference it. Two builds from one builder without an id therefore get
        // different ids.
        this.id = builder.id != null ? builder.id : UUID.randomUUID().toString();
        this.gpsScan = builder.gpsScan;
        this.wifiScan = builder.wifiScan;
        this.mobileNetworkScan = builder.mobileNetworkScan;
        this.bluetoothScan = builder.bluetoothScan;
        this.environmentScan = builder.environmentScan;
        this.activityScan = builder.activityScan;
        this.elapsedTimestamp = builder.elapsedTimestamp;
        this.currentTimestamp = builder.currentTimestamp;
    }

    public ActivityScan getActivityScan() {
        return this.activityScan;
    }

    public boolean matchesScans(Fingerprint other) {
        if (other == null) {
            return false;
        }

        // True only when this fingerprint has both a Wi-Fi and a GPS scan and each equals the
        // other's. Ids and timestamps are ignored, so two fingerprints can match here while equals
        // is false.
        return this.wifiScan != null && this.wifiScan.equals(other.getWifiScan()) &&
               this.gpsScan  != null && this.gpsScan.equals(other.getGpsScan());
    }

    public BluetoothScan getBluetoothScan() {
        return this.bluetoothScan;
    }

    public boolean hasSameId(Fingerprint other) {
        // Compares ids alone, regardless of scans or timestamps.
        return other != null && this.id.equals(other.getId());
    }

    public long getCurrentTimestamp() {
        return this.currentTimestamp;
    }

    public long getElapsedTimestamp() {
        return this.elapsedTimestamp;
    }

    public EnvironmentScan getEnvironmentScan() {
        return this.environmentScan;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Fingerprint that = (Fingerprint) o;

        // Primitive fields are compared first, then id, then each scan, with null treated as equal
        // only to null.
        if (elapsedTimestamp != that.elapsedTimestamp) return false;
        if (currentTimestamp != that.currentTimestamp) return false;
        if (!id.equals(that.id)) return false;
        if (gpsScan != null ? !gpsScan.equals(that.gpsScan) : that.gpsScan != null) return false;
        if (wifiScan != null ? !wifiScan.equals(that.wifiScan) : that.wifiScan != null) return false;
        if (mobileNetworkScan != null ? !mobileNetworkScan.equals(that.mobileNetworkScan) : that.mobileNetworkScan != null)
            return false;
        if (bluetoothScan != null ? !bluetoothScan.equals(that.bluetoothScan) : that.bluetoothScan != null)
            return false;
        if (environmentScan != null ? !environmentScan.equals(that.environmentScan) : that.environmentScan != null)
            return false;
        return activityScan != null ? activityScan.equals(that.activityScan) : that.activityScan == null;
    }

    public GpsScan getGpsScan() {
        return gpsScan;
    }

    public String getId() {
        return id;
    }

    public MobileNetworkScan getMobileNetworkScan() {
        return mobileNetworkScan;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, so equal fingerprints hash alike.
        int result = id.hashCode();
        result = 31 * result + (gpsScan != null ? gpsScan.hashCode() : 0);
        result = 31 * result + (wifiScan != null ? wifiScan.hashCode() : 0);
        result = 31 * result + (mobileNetworkScan != null ? mobileNetworkScan.hashCode() : 0);
        result = 31 * result + (bluetoothScan != null ? bluetoothScan.hashCode() : 0);
        result = 31 * result + (environmentScan != null ? environmentScan.hashCode() : 0);
        result = 31 * result + (activityScan != null ? activityScan.hashCode() : 0);
        // Folds the 64-bit timestamp into an int by XORing its high and low halves, as
        // Long.hashCode does.
        result = 31 * result + (int) (elapsedTimestamp ^ (elapsedTimestamp >>> 32));
        result = 31 * result + (int) (currentTimestamp ^ (currentTimestamp >>> 32));
        return result;
    }

    public WifiScan getWifiScan() {
        return wifiScan;
    }

    /**
     * True only when all six scans are present. isEmpty is true only when all six are absent, so a
     * partial fingerprint is neither complete nor empty.
     */
    public boolean isComplete() {
        return this.gpsScan != null
                && this.wifiScan != null
                && this.bluetoothScan != null
                && this.activityScan != null
                && this.mobileNetworkScan != null
                && this.environmentScan != null;
    }

    public boolean hasGpsScan() {
        return this.gpsScan != null;
    }

    public boolean hasMobileNetworkScan() {
        return this.mobileNetworkScan != null;
    }

    /**
     * True with either scan present, unlike matchesScans, which needs both.
     */
    public boolean hasGpsOrWifiScan() {
        return this.gpsScan != null || this.wifiScan != null;
    }

    public boolean hasWifiScan() {
        return this.wifiScan != null;
    }

    public boolean isEmpty() {
        return this.gpsScan == null
                && this.wifiScan == null
                && this.bluetoothScan == null
                && this.activityScan == null
                && this.mobileNetworkScan == null
                && this.environmentScan == null;
    }

    public Builder toBuilder() {
        // Copies the id too, so a fingerprint rebuilt from this builder keeps its id instead of
        // getting a fresh UUID.
        return new Builder()
            .setId(this.id)
            .setGpsScan(this.gpsScan)
            .setWifiScan(this.wifiScan)
            .setMobileNetworkScan(this.mobileNetworkScan)
            .setBluetoothScan(this.bluetoothScan)
            .setEnvironmentScan(this.environmentScan)
            .setActivityScan(this.activityScan)
            .setElapsedTimestamp(this.elapsedTimestamp)
            .setCurrentTimestamp(this.currentTimestamp);
    }

    @Override
    public String toString() {
        // Includes every field. Scan text comes from each scan's own toString, and a missing scan
        // prints as null.
        return "Fingerprint{" +
                "id='" + id + '\'' +
                ", gpsScan=" + gpsScan +
                ", wifiScan=" + wifiScan +
                ", mobileNetworkScan=" + mobileNetworkScan +
                ", bluetoothScan=" + bluetoothScan +
                ", environmentScan=" + environmentScan +
                ", activityScan=" + activityScan +
                ", elapsedTimestamp=" + elapsedTimestamp +
                ", currentTimestamp=" + currentTimestamp +
                '}';
    }
}
