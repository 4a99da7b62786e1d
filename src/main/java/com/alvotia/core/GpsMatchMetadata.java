/*
 * Immutable GPS match result holding a score plus an optional distance and average accuracy,
 * created only through its Builder. The private constructor copies the builder's values through
 * the builder's static getters. A builder can therefore be reused, and later changes to it do not
 * affect instances already built.
 */
package com.alvotia.core;

public class GpsMatchMetadata {

    private final Float distance;
    private final Float averageAccuracy;
    /**
     * Defaults to 0.0 when the builder never set a score; the two Float fields stay null if unset.
     */
    private final double score;

    private GpsMatchMetadata(Builder builder) {
        this.distance = Builder.getDistance(builder);
        this.averageAccuracy = Builder.getAverageAccuracy(builder);
        this.score = Builder.getScore(builder);
    }

    public Float getAverageAccuracy() {
        return averageAccuracy;
    }

    public Float getDistance() {
        return distance;
    }

    public double getScore() {
        return score;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GpsMatchMetadata that = (GpsMatchMetadata) o;

        // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, which keeps
        // equals in line with the bit-based hash below.
        if (Double.compare(that.score, score) != 0) {
            return false;
        }

        // Null-safe comparison: two null distances are equal, and a null never equals a set value.
        if (distance != null ? !distance.equals(that.distance) : that.distance != null) {
            return false;
        }

        return averageAccuracy != null ? averageAccuracy.equals(that.averageAccuracy) : that.averageAccuracy == null;
    }

    @Override
    public int hashCode() {
        int result = (distance != null ? distance.hashCode() : 0);
        result = 31 * result + (averageAccuracy != null ? averageAccuracy.hashCode() : 0);
        // Folds the score's 64-bit pattern into an int by XORing its high and low halves, the same
        // way Double.hashCode does.
        long temp = Double.doubleToLongBits(score);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "GpsMatcherMetadata{"
            + "distance=" + distance
            + ", averageAccuracy=" + averageAccuracy
            + ", score=" + score
            + '}';
    }

    public static class Builder {

        private double score;
        private Float distance;
        private Float averageAccuracy;

        public Builder() {
        }

        public static Float getDistance(Builder builder) {
            return builder.distance;
        }

        public static Float getAverageAccuracy(Builder builder) {
            return builder.averageAccuracy;
        }

        public static double getScore(Builder builder) {
            return builder.score;
        }

        public Builder setScore(double score) {
            this.score = score;
            return this;
        }

        public Builder setAverageAccuracy(Float averageAccuracy) {
            this.averageAccuracy = averageAccuracy;
            return this;
        }

        public GpsMatchMetadata build() {
            return new GpsMatchMetadata(this);
        }

        public Builder setDistance(Float distance) {
            this.distance = distance;
            return this;
        }

    }

}
