package com.alvotia.core;

/**
 * A scorer's verdict: which scorer (type), whether the fingerprints match, the score and the
 * figures it was computed from. A decision built with ofType only says the input was missing.
 */
public class Decision {

    private final int type;
    private final boolean matched;
    private final Score score;
    private final Float distance;
    private final Float averageAccuracy;
    private final Boolean sameNetwork;
    private final Double rawScore;
    private final Double similarity;
    private final Integer sampleSize;
    private final Integer radius;
    private final String activityName;

    /**
     * The fields are copied, so a later change to the builder does not reach a built decision.
     */
    private Decision(Builder builder) {
        this.type = builder.type;
        this.matched = builder.matched;
        this.score = builder.score;
        this.distance = builder.distance;
        this.averageAccuracy = builder.averageAccuracy;
        this.sameNetwork = builder.sameNetwork;
        this.rawScore = builder.rawScore;
        this.similarity = builder.similarity;
        this.sampleSize = builder.sampleSize;
        this.radius = builder.radius;
        this.activityName = builder.activityName;
    }

    /**
     * Only the type is set: matched is false and every figure, score included, is null.
     */
    public static Decision ofType(int type) {
        return new Builder().setType(type).build();
    }

    public boolean isMatched() {
        return matched;
    }

    /** Null when the scorer had nothing to compare. */
    public Score getScore() {
        return score;
    }

    /**
     * Null unless the scorer set it; DefaultStateProcessor adds GPS metadata only when it is
     * present.
     */
    public Float getDistance() {
        return distance;
    }

    public Float getAverageAccuracy() {
        return averageAccuracy;
    }

    public static class Builder {
        private int type;
        private boolean matched;
        private Score score;
        private Float distance;
        private Float averageAccuracy;
        private Boolean sameNetwork;
        private Double rawScore;
        private Double similarity;
        private Integer sampleSize;
        private Integer radius;
        private String activityName;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setMatched(boolean matched) {
            this.matched = matched;
            return this;
        }

        public Builder setScore(Score score) {
            this.score = score;
            return this;
        }

        /**
         * Takes a primitive, so a set distance is never null; leaving it unset is the only way to
         * mark it absent.
         */
        public Builder setDistance(float distance) {
            this.distance = distance;
            return this;
        }

        public Builder setAverageAccuracy(float averageAccuracy) {
            this.averageAccuracy = averageAccuracy;
            return this;
        }

        /**
         * Boxed, unlike the other setters, so null can be set explicitly.
         */
        public Builder setSameNetwork(Boolean sameNetwork) {
            this.sameNetwork = sameNetwork;
            return this;
        }

        /**
         * Boxed as well, so a null raw score can be set.
         */
        public Builder setRawScore(Double rawScore) {
            this.rawScore = rawScore;
            return this;
        }

        /**
         * Primitive again: a set similarity is never null.
         */
        public Builder setSimilarity(double similarity) {
            this.similarity = similarity;
            return this;
        }

        public Builder setSampleSize(int sampleSize) {
            this.sampleSize = sampleSize;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setActivityName(String activityName) {
            this.activityName = activityName;
            return this;
        }

        public Decision build() {
            return new Decision(this);
        }
    }
}
