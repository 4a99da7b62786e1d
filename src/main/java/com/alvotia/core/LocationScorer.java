/*
 * Scores a recent fingerprint's activity scan by its radius, which becomes a negative score once
 * it reaches the configured threshold.
 */
package com.alvotia.core;

public class LocationScorer implements Scorer {
    private final int threshold;

    public LocationScorer(int threshold) {
        this.threshold = threshold;
    }

    private double scaleScore(int scale) {
        // Divides by -100, so a radius of 250 yields -2.5.
        return scale / -100.0D;
    }

    private double computeScore(final int type, final int radius) {
        switch (type) {
            case 1: // FALLTHRU
            case 0:
                double res = 0.0;
                // Types 0 and 1 share this branch: with threshold 100, radius 50 scores 0.0 and
                // radius 150 scores -1.5; every other type scores 0.0.
                if (radius >= threshold) res = scaleScore(radius);
                return res;
            default:
                return 0.0;
        }
    }

    @Override
    public Decision computeMatch(Fingerprint dominantItem, Fingerprint recentItem) {
        // Without a recent item or a scan, a bare Decision.ofType(3) is returned instead of a
        // scored decision.
        if (recentItem == null) {
            return Decision.ofType(3);
        }
        ActivityScan activityScan = recentItem.getActivityScan();
        if (activityScan == null) {
            return Decision.ofType(3);
        }
        int type = activityScan.getType();
        int radius = activityScan.getRadius();
        return new Decision.Builder()
                .setType(3)
                .setMatched(false)
                .setScore(Score.of(computeScore(type, radius)))
                .setRadius(radius)
                .setActivityName(new DetectedActivity(type, 0).activityName())
                .build();
    }
}
