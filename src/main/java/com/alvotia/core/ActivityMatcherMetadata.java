package com.alvotia.core;

/**
 * How the activity matcher rated a visit: the activity's name, its score and how often it was
 * seen (null when unknown).
 */
public class ActivityMatcherMetadata {
    private final String name;
    private final double score;
    /**
     * Boxed so that null can mean unknown. A caller that unboxes it to int throws on null.
     */
    private final Integer count;

    private ActivityMatcherMetadata(ActivityMatcherMetadataBuilder builder) {
        this.name = builder.name;
        this.score = builder.score;
        this.count = builder.count;
    }

    public String getName() {
        return name;
    }

    public double getScore() {
        return score;
    }

    public Integer getCount() {
        return count;
    }

    public static class ActivityMatcherMetadataBuilder {
        private String name;
        /**
         * Without its setter, score stays 0.0 and count stays null.
         */
        private double score;
        private Integer count;

        public ActivityMatcherMetadataBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ActivityMatcherMetadataBuilder setScore(double score) {
            this.score = score;
            return this;
        }

        public ActivityMatcherMetadataBuilder setCount(Integer count) {
            this.count = count;
            return this;
        }

        /**
         * Each call makes a new object, so the builder can be reused or changed afterwards.
         */
        public ActivityMatcherMetadata build() {
            return new ActivityMatcherMetadata(this);
        }
    }
}
