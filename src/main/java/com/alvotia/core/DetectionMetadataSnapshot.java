package com.alvotia.core;

/**
 * Immutable snapshot built only through DetectionMetadataBuilder; every matcher metadata may be
 * null.
 */
public class DetectionMetadataSnapshot {
    private final String state;
    private final double confidence;
    private final int environment;
    private final WifiMatcherMetadata wifiMatcherMetadata;
    private final GpsMatchMetadata gpsMatcherMetadata;
    private final NetworkMatcherMetadata networkMatcherMetadata;
    private final ActivityMatcherMetadata activityMatcherMetadata;

    /**
     * Takes the builder's values at build time. Later setter calls on the same builder never
     * change a snapshot already built.
     */
    private DetectionMetadataSnapshot(DetectionMetadataBuilder detectionMetadataBuilder) {
        this.state = DetectionMetadataBuilder.getState(detectionMetadataBuilder);
        this.confidence = DetectionMetadataBuilder.getConfidence(detectionMetadataBuilder);
        this.environment = DetectionMetadataBuilder.getEnvironment(detectionMetadataBuilder);
        this.wifiMatcherMetadata = DetectionMetadataBuilder.getWifiMatcherMetadata(detectionMetadataBuilder);
        this.gpsMatcherMetadata = DetectionMetadataBuilder.getGpsMatcherMetadata(detectionMetadataBuilder);
        this.networkMatcherMetadata = DetectionMetadataBuilder.getNetworkMatcherMetadata(detectionMetadataBuilder);
        this.activityMatcherMetadata = DetectionMetadataBuilder.getActivityMatcherMetadata(detectionMetadataBuilder);
    }

    public ActivityMatcherMetadata getActivityMatcherMetadata() {
        return this.activityMatcherMetadata;
    }

    public double getConfidence() {
        return this.confidence;
    }

    public int getEnvironment() {
        return this.environment;
    }

    public GpsMatchMetadata getGpsMatcherMetadata() {
        return this.gpsMatcherMetadata;
    }

    public NetworkMatcherMetadata getNetworkMatcherMetadata() {
        return this.networkMatcherMetadata;
    }

    public String getState() {
        return this.state;
    }

    public WifiMatcherMetadata getWifiMatcherMetadata() {
        return this.wifiMatcherMetadata;
    }

    /**
     * Each has-method is true exactly when the matching setter got a non-null value. No matcher
     * metadata is filled in by default.
     */
    public boolean hasActivityMatcherMetadata() {
        return null != this.activityMatcherMetadata;
    }

    public boolean hasGpsMatcherMetadata() {
        return null != this.gpsMatcherMetadata;
    }

    public boolean hasNetworkMatcherMetadata() {
        return null != this.getNetworkMatcherMetadata();
    }

    public boolean hasWifiMatcherMetadata() {
        return null != this.getWifiMatcherMetadata();
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        } else if(object != null && this.getClass() == object.getClass()) {
            DetectionMetadataSnapshot detectionMetadata = (DetectionMetadataSnapshot)object;
            // Confidence is compared with Double.compare, so NaN equals NaN and 0.0 differs from
            // -0.0, matching the bit-based hash.
            return Double.compare(detectionMetadata.confidence, this.confidence) == 0 && this.environment == detectionMetadata.environment && ((this.state != null) ? this.state.equals(detectionMetadata.state) : detectionMetadata.state == null) && ((this.wifiMatcherMetadata != null) ? this.wifiMatcherMetadata.equals(detectionMetadata.wifiMatcherMetadata) : detectionMetadata.wifiMatcherMetadata == null) && ((this.gpsMatcherMetadata != null) ? this.gpsMatcherMetadata.equals(detectionMetadata.gpsMatcherMetadata) : detectionMetadata.gpsMatcherMetadata == null) && ((this.networkMatcherMetadata != null) ? this.networkMatcherMetadata.equals(detectionMetadata.networkMatcherMetadata) : detectionMetadata.networkMatcherMetadata == null) && ((null != this.activityMatcherMetadata) ? this.activityMatcherMetadata.equals(detectionMetadata.activityMatcherMetadata) : detectionMetadata.activityMatcherMetadata == null);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Every field compared in equals enters the hash, in the order state, confidence,
        // environment, wifi, gps, network, activity. A null field adds 0.
        int result = (this.state != null) ? this.state.hashCode() : 0;
        // Example: 1.0 has the bits 0x3FF0000000000000, which fold to 0x3FF00000. 0.0 folds to 0,
        // while -0.0 folds to 0x80000000, so the two zeros hash apart just as they compare
        // unequal.
        long confidenceBits = Double.doubleToLongBits(this.confidence);
        // Folds the 64-bit pattern of confidence into an int, consistent with Double.compare in
        // equals.
        result = 31 * result + (int)(confidenceBits ^ confidenceBits >>> 32);
        result = 31 * result + this.environment;
        result = 31 * result + (this.wifiMatcherMetadata != null ? this.wifiMatcherMetadata.hashCode() : 0);
        result = 31 * result + (this.gpsMatcherMetadata != null ? this.gpsMatcherMetadata.hashCode() : 0);
        result = 31 * result + (this.networkMatcherMetadata != null ? this.networkMatcherMetadata.hashCode() : 0);
        result = 31 * result + (null != this.activityMatcherMetadata ? this.activityMatcherMetadata.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the label "DetectionMetadata" rather than the class name.
        return "DetectionMetadata{state='" + this.state + '\'' + ", confidence=" + this.confidence + ", environment=" + this.environment + ", wifiMatcherMetadata=" + this.wifiMatcherMetadata + ", gpsMatcherMetadata=" + this.gpsMatcherMetadata + ", networkMatcherMetadata=" + this.networkMatcherMetadata + ", activityMatcherMetadata=" + this.activityMatcherMetadata + '}';
    }

    /**
     * Mutable and unsynchronized. One builder can make many snapshots, each taking the values
     * current at its build() call.
     */
    public static class DetectionMetadataBuilder {
        private String state;
        private double confidence;
        /**
         * Environment defaults to 0 and confidence to 0.0 when not set.
         */
        private int environment = 0;
        private WifiMatcherMetadata wifiMatcherMetadata;
        private GpsMatchMetadata gpsMatcherMetadata;
        private NetworkMatcherMetadata networkMatcherMetadata;
        private ActivityMatcherMetadata activityMatcherMetadata;

        public DetectionMetadataBuilder() {}

        /**
         * No field is required, so a builder with nothing set gives state null, confidence 0.0,
         * environment 0 and no matcher metadata.
         */
        public DetectionMetadataSnapshot build() {
            return new DetectionMetadataSnapshot(this);
        }

        public DetectionMetadataBuilder setActivityMatcherMetadata(ActivityMatcherMetadata activityMatcherMetadata) {
            this.activityMatcherMetadata = activityMatcherMetadata;
            return this;
        }

        public DetectionMetadataBuilder setConfidence(double confidence) {
            this.confidence = confidence;
            return this;
        }

        public DetectionMetadataBuilder setEnvironment(int environment) {
            this.environment = environment;
            return this;
        }

        public DetectionMetadataBuilder setGpsMatcherMetadata(GpsMatchMetadata gpsMatcherMetadata) {
            this.gpsMatcherMetadata = gpsMatcherMetadata;
            return this;
        }

        public DetectionMetadataBuilder setNetworkMatcherMetadata(NetworkMatcherMetadata networkMatcherMetadata) {
            this.networkMatcherMetadata = networkMatcherMetadata;
            return this;
        }

        public DetectionMetadataBuilder setState(String state) {
            this.state = state;
            return this;
        }

        public DetectionMetadataBuilder setWifiMatcherMetadata(WifiMatcherMetadata wifiMatcherMetadata) {
            this.wifiMatcherMetadata = wifiMatcherMetadata;
            return this;
        }

        /**
         * Static accessors that the private constructor uses to read the builder fields.
         */
        public static String getState(DetectionMetadataBuilder detectionMetadataBuilder) {
            return detectionMetadataBuilder.state;
        }

        public static double getConfidence(DetectionMetadataBuilder detectionMetadataBuilder) {
            return detectionMetadataBuilder.confidence;
        }

        public static int getEnvironment(DetectionMetadataBuilder detectionMetadataBuilder) {
            return detectionMetadataBuilder.environment;
        }

        public static WifiMatcherMetadata getWifiMatcherMetadata(DetectionMetadataBuilder detectionMetadataBuilder) {
            return detectionMetadataBuilder.wifiMatcherMetadata;
        }

        public static GpsMatchMetadata getGpsMatcherMetadata(DetectionMetadataBuilder detectionMetadataBuilder) {
            return detectionMetadataBuilder.gpsMatcherMetadata;
        }

        public static NetworkMatcherMetadata getNetworkMatcherMetadata(DetectionMetadataBuilder detectionMetadataBuilder) {
            return detectionMetadataBuilder.networkMatcherMetadata;
        }

        public static ActivityMatcherMetadata getActivityMatcherMetadata(DetectionMetadataBuilder detectionMetadataBuilder) {
            return detectionMetadataBuilder.activityMatcherMetadata;
        }
    }
}
