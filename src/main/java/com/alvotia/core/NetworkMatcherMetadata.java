/*
 * Immutable result of a network matcher: an optional scan size, an optional similarity and a
 * primitive score. The score is 0.0 when setScore is never called. Instances are made only by the
 * nested builder, whose static getters feed the private constructor. equals and hashCode both
 * cover all three fields.
 */
package com.alvotia.core;

public class NetworkMatcherMetadata {

    /**
     * The boxed fields may be null, meaning the value was never set.
     */
    private final Integer scanSize;
    private final Double similarity;
    private final double score;

    private NetworkMatcherMetadata(NetworkMatcherMetadataBuilder builder) {
        this.scanSize = NetworkMatcherMetadataBuilder.getScanSize(builder);
        this.similarity = NetworkMatcherMetadataBuilder.getSimilarity(builder);
        this.score = NetworkMatcherMetadataBuilder.getScore(builder);
    }

    public Integer getScanSize() {
        return scanSize;
    }

    public double getScore() {
        return score;
    }

    public Double getSimilarity() {
        return similarity;
    }

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NetworkMatcherMetadata that = (NetworkMatcherMetadata) o;

        // Double.compare treats NaN as equal to itself and tells 0.0 from -0.0. This matches
        // hashCode, which is built from doubleToLongBits.
        if (Double.compare(that.score, score) != 0) {
            return false;
        }
        // Null-safe: two null scan sizes are equal, while null against a value is not.
        if (scanSize != null ? !scanSize.equals(that.scanSize) : that.scanSize != null) {
            return false;
        }
        return similarity != null ? similarity.equals(that.similarity) : that.similarity == null;
    }

    /**
     * Each field is combined with the usual multiplier of 31. The score's 64 bits are folded to 32
     * by XORing the high half with the low half.
     */
    @Override public int hashCode() {
        int result;
        long temp;
        result = scanSize != null ? scanSize.hashCode() : 0;
        result = 31 * result + (similarity != null ? similarity.hashCode() : 0);
        temp = Double.doubleToLongBits(score);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override public String toString() {
        return "NetworkMatcherMetadata{" +
            "scanSize=" + scanSize +
            ", similarity=" + similarity +
            ", score=" + score +
            '}';
    }

    public static class NetworkMatcherMetadataBuilder {

        private Integer scanSize;
        private Double similarity;
        private double score;

        /**
         * Read by the NetworkMatcherMetadata constructor when copying the builder's values.
         */
        public static Integer getScanSize(NetworkMatcherMetadataBuilder builder) {
            return builder.scanSize;
        }

        public static Double getSimilarity(NetworkMatcherMetadataBuilder builder) {
            return builder.similarity;
        }

        public static double getScore(NetworkMatcherMetadataBuilder builder) {
            return builder.score;
        }

        public NetworkMatcherMetadataBuilder setScore(double score) {
            this.score = score;
            return this;
        }

        public NetworkMatcherMetadataBuilder setSimilarity(Double similarity) {
            this.similarity = similarity;
            return this;
        }

        public NetworkMatcherMetadataBuilder setScanSize(Integer scanSize) {
            this.scanSize = scanSize;
            return this;
        }

        /**
         * Each call copies the builder's current values into a new instance, so later setter calls
         * do not affect objects already built.
         */
        public NetworkMatcherMetadata build() {
            return new NetworkMatcherMetadata(this);
        }
    }
}
