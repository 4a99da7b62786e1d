package com.alvotia.core;

/**
 * Immutable result of a Wi-Fi match; similarity and connectedMatch are boxed so null can mean "not
 * computed", which a primitive could not express.
 */
public class WifiMatcherMetadata {
    private final double score;
    private final Double similarity;
    private final Boolean connectedMatch;

    public static class Builder {
        /**
         * Defaults to 0.0 when setScore is never called, so every built instance has a score.
         */
        private double score;
        private Double similarity;
        private Boolean connectedMatch;

        public Builder() {}

        public Builder setScore(double score) {
            this.score = score;
            return this;
        }

        public Builder setSimilarity(Double similarity) {
            this.similarity = similarity;
            return this;
        }

        public Builder setConnectedMatch(Boolean connectedMatch) {
            this.connectedMatch = connectedMatch;
            return this;
        }

        public WifiMatcherMetadata build() {
            return new WifiMatcherMetadata(this);
        }
    }

    private WifiMatcherMetadata(Builder builder) {
        this.connectedMatch = builder.connectedMatch;
        this.score = builder.score;
        this.similarity = builder.similarity;
    }

    public double getScore() {
        return score;
    }

    public Double getSimilarity() {
        return similarity;
    }

    public Boolean getConnectedMatch() {
        return connectedMatch;
    }

    /**
     * Score is compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0, matching
     * the doubleToLongBits hash below.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WifiMatcherMetadata that = (WifiMatcherMetadata) o;

        if (Double.compare(that.score, score) != 0) return false;
        if (connectedMatch != null ? !connectedMatch.equals(that.connectedMatch) : that.connectedMatch != null)
            return false;
        return similarity != null ? similarity.equals(that.similarity) : that.similarity == null;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = connectedMatch != null ? connectedMatch.hashCode() : 0;
        temp = Double.doubleToLongBits(score);
        // Folds the 64-bit score bits into 32 by XORing the high half onto the low half.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (similarity != null ? similarity.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WifiMatcherMetadata{" +
                "connectedMatch=" + connectedMatch +
                ", score=" + score +
                ", similarity=" + similarity +
                '}';
    }
}
