/*
 * Score value kept between -1 and 1: of passes its argument through MathUtils.clamp with those
 * bounds. The no-arg constructor does not clamp and leaves 0.0, which is inside the range.
 */
package com.alvotia.core;

public class Score {

    public static final double MIN_SCORE = -1;
    public static final double MAX_SCORE = 1;

    private double score;

    public Score() {
    }

    private Score(double score) {
        this.score = MathUtils.clamp(score, MIN_SCORE, MAX_SCORE);
    }

    public static Score of(double score) {
        return new Score(score);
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

        Score score1 = (Score) o;

        // Double.compare treats NaN as equal and tells 0.0 from -0.0, which keeps equals
        // consistent with the doubleToLongBits hash.
        return Double.compare(score1.score, score) == 0;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(score);
        return (int) (temp ^ (temp >>> 32));
    }

    @Override
    public String toString() {
        return "Score{" +
            "score=" + score +
            '}';
    }
}
