/*
 * Scores how well two fingerprints agree by the distance between their GPS fixes. computeMatch
 * measures the distance and marks a match when it is at most maxMatchDistance. It then builds a
 * score from the two reported accuracies and the distance, and narrows that score when either
 * environment scan is flagged.
 */
package com.alvotia.core;

public class DistanceScorer implements Scorer {
    private final float maxMatchDistance;
    private final double penaltyScale;

    public DistanceScorer(float maxMatchDistance, double penaltyScale) {
        this.maxMatchDistance = maxMatchDistance;
        this.penaltyScale = penaltyScale;
    }

    private double applyFlagPenalty(double score, EnvironmentScan lhs, EnvironmentScan rhs) {
        // An indoor environment (type 1) on either scan limits the score to plus or minus penaltyScale.
        if (lhs != null || rhs != null) {
            if (isFlagged(lhs) || isFlagged(rhs)) {
                score = MathUtils.clamp(score, -penaltyScale, penaltyScale);
            }
        }

        return score;
    }

    private static final float MAX_RANGE_M = 500.0f;
    private static final float RANGE_MARGIN_M = 50.0f;


    /**
     * Clamped to [0, 1], so the product in combinedScore can shrink the distance score but never
     * flips its sign.
     */
    private double accuracyScore(float accuracy) {
        return MathUtils.clamp(
            MathUtils.multiplyAdd(
                -0.0022222222222222222,
                1.1111111111111112,
                accuracy
            ),
            0.0,
            1.0
        );
    }

    /**
     * The mean of the two accuracy scores scales the distance score, so the result stays within
     * [-1, 1].
     */
    private double combinedScore(float distance, float lhsAccuracy, float rhsAccuracy) {
        return (accuracyScore(lhsAccuracy) + accuracyScore(rhsAccuracy)) * 0.5 * distanceScore(distance);
    }

    private boolean isFlagged(EnvironmentScan env) {
        return (env != null) && (1 == env.getType());
    }

    /**
     * The ramp uses a different span on each side of maxMatchDistance. With maxMatchDistance 150,
     * the span is 100 for distances up to 150 and 350 beyond it.
     */
    private double distanceScore(float distance) {
        float range;

        if (distance <= maxMatchDistance) {
            range = maxMatchDistance - RANGE_MARGIN_M;
        } else {
            range = MAX_RANGE_M - maxMatchDistance;
        }

        return MathUtils.clamp(
            MathUtils.multiplyAdd(
                -1.0 / range,
                maxMatchDistance / range,
                distance
            ),
            -1.0,
            1.0
        );
    }

    @Override
    public Decision computeMatch(Fingerprint lhs, Fingerprint rhs) {
        // A missing fingerprint, GPS scan or device state on either side yields Decision.ofType(1)
        // instead of a scored decision.
        if (lhs == null || rhs == null) {
            return Decision.ofType(1);
        }

        GpsScan lhsScan = lhs.getGpsScan();
        GpsScan rhsScan = rhs.getGpsScan();

        if (lhsScan == null || rhsScan == null) {
            return Decision.ofType(1);
        }

        DeviceStateProto lhsDs = lhsScan.getDeviceState();
        DeviceStateProto rhsDs = rhsScan.getDeviceState();

        if (lhsDs == null || rhsDs == null) {
            return Decision.ofType(1);
        }

        float lhsAccuracy = lhsDs.getAccuracy();
        float rhsAccuracy = rhsDs.getAccuracy();
        float avgAccuracy = 0.5F * (lhsAccuracy + rhsAccuracy);

        float distance = GeoUtils.distanceMeters(
            lhsDs.getLatitude(),
            lhsDs.getLongitude(),
            rhsDs.getLatitude(),
            rhsDs.getLongitude()
        );

        // Uses the same threshold that chooses the span in distanceScore.
        boolean isMatch = distance <= maxMatchDistance;

        double score = combinedScore(distance, lhsAccuracy, rhsAccuracy);

        // Applied after combining, so the clamp to penaltyScale bounds the final score.
        score = applyFlagPenalty(score, lhs.getEnvironmentScan(), rhs.getEnvironmentScan());

        return new Decision.Builder()
            .setType(1)
            .setMatched(isMatch)
            .setDistance(distance)
            .setAverageAccuracy(avgAccuracy)
            .setScore(Score.of(score))
            .build();
    }
}
