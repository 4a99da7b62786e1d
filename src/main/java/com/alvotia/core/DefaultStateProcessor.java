package com.alvotia.core;

import java.util.UUID;

/**
 * Visit state machine on GPS (else Wi-Fi) fingerprints: a fingerprint at the place of the last
 * one is an arrival, one away from an arrival ends the stay (stationary), any other move is a
 * transit, a fingerprint with only an activity scan leaves the state as it is, and one with no
 * scan loses the place (terminal).
 */
public class DefaultStateProcessor implements StateProcessor {

    /** Fixes closer than this (m) are the same place; remote config may change it. */
    public static final float MAX_MATCH_DISTANCE_M = 100f;
    /** Score limit when either fix was taken indoors. */
    public static final double INDOOR_SCORE_LIMIT = 0.5;

    private final Scorer gpsScorer;
    /**
     * The Wi-Fi settings are fixed here; only the GPS match distance comes from remote config.
     */
    private final Scorer wifiScorer = new FingerprintScorer.Builder()
            .baseline(0.3f).lowLimit(0.0).highLimit(0.8).scaleFactor(2).useMaxCombine(true).maxAdjust(0.5).build();

    public DefaultStateProcessor(ConfigStore config) {
        // vd_max_match_distance overrides the distance; 100 m when the key is unset.
        this.gpsScorer = new DistanceScorer(config.getFloat("vd_max_match_distance", MAX_MATCH_DISTANCE_M), INDOOR_SCORE_LIMIT);
    }

    @Override
    public StateTransitionEvent process(StateTransitionEvent event, Fingerprint fingerprint) {
        // An activity-only fingerprint returns the event unchanged, with no new snapshot or id.
        if (fingerprint != null && fingerprint.getActivityScan() != null && !fingerprint.hasGpsOrWifiScan()) {
            return event;
        }
        Snapshot previous = event.getCurrentState();
        // Matched before the state is chosen, since the score is also recorded for terminal and
        // transit states.
        Decision decision = match(previous.getFingerprint(), fingerprint);
        String state;
        if (fingerprint == null || !fingerprint.hasGpsOrWifiScan()) {
            state = Snapshot.TERMINAL;
        } else if (!previous.isValid() || previous.isTerminal()) {
            state = Snapshot.TRANSIT;
        } else if (decision.isMatched()) {
            state = Snapshot.ARRIVAL;
        } else {
            // Leaving an arrival ends the stay; leaving a stationary or transit state stays in
            // transit.
            state = previous.isArrival() ? Snapshot.STATIONARY : Snapshot.TRANSIT;
        }
        // When no scorer had anything to compare, confidence is 0.
        double score = decision.getScore() != null ? decision.getScore().getScore() : 0;
        DetectionMetadataSnapshot.DetectionMetadataBuilder metadata = new DetectionMetadataSnapshot.DetectionMetadataBuilder()
                .setState(state)
                .setConfidence(score)
                .setEnvironment(fingerprint != null && fingerprint.getEnvironmentScan() != null
                        ? fingerprint.getEnvironmentScan().getType() : 0);
        if (decision.getDistance() != null) {
            metadata.setGpsMatcherMetadata(new GpsMatchMetadata.Builder()
                    .setDistance(decision.getDistance())
                    .setAverageAccuracy(decision.getAverageAccuracy())
                    .setScore(score)
                    .build());
        }
        Snapshot current = new Snapshot.Builder()
                .setId(UUID.randomUUID().toString())
                .setScore(score)
                .setFingerprint(fingerprint)
                .setDetectionMetadata(metadata.build())
                .build();
        return new StateTransitionEvent.Builder().setPreviousState(previous).setCurrentState(current).build();
    }

    @Override
    public boolean isSamePlace(Fingerprint first, Fingerprint second) {
        // A missing side is never the same place.
        return first != null && second != null && match(first, second).isMatched();
    }

    /** The GPS verdict, or the Wi-Fi one when either fingerprint lacks a GPS fix. */
    private Decision match(Fingerprint first, Fingerprint second) {
        Decision gps = gpsScorer.computeMatch(first, second);
        // The GPS score is null when either side lacks a fix; then the Wi-Fi scorer decides.
        return gps.getScore() != null ? gps : wifiScorer.computeMatch(first, second);
    }
}
