package com.alvotia.core;

import java.util.concurrent.TimeUnit;

/**
 * Visit prediction mode: the least and the most delay (ms) between two predictor runs.
 */
public class PredictionConfig {

    /**
     * Defaults: 30 min = 1800000 ms and 24 h = 86400000 ms.
     */
    public static final long DEFAULT_MIN_DELAY = TimeUnit.MINUTES.toMillis(30);
    public static final long DEFAULT_MAX_DELAY = TimeUnit.HOURS.toMillis(24);

    private final long minDelay;
    private final long maxDelay;

    public PredictionConfig() {
        this(DEFAULT_MIN_DELAY, DEFAULT_MAX_DELAY);
    }

    /**
     * Not validated: min may exceed max, and either may be negative.
     */
    public PredictionConfig(long minDelay, long maxDelay) {
        this.minDelay = minDelay;
        this.maxDelay = maxDelay;
    }

    public long getMinDelay() {
        return minDelay;
    }

    public long getMaxDelay() {
        return maxDelay;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PredictionConfig that = (PredictionConfig) o;
        return minDelay == that.minDelay && maxDelay == that.maxDelay;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals; for example (0, 5) hashes to 31 * 0 + 5 = 5.
        return 31 * Long.hashCode(minDelay) + Long.hashCode(maxDelay);
    }

    @Override
    public String toString() {
        return "PredictionConfig{minDelay=" + minDelay + ", maxDelay=" + maxDelay + '}';
    }
}
