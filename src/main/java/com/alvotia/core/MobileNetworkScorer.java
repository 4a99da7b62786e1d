/*
 * Scores how alike two fingerprints' mobile-network scans are and returns the result as a Decision
 * of type 2. Each scan's cells become a map from cell key to signal strength, and each strength is
 * weighted by 2 raised to strength/10. Similarity is the weight of cells found in both scans
 * divided by the weight of all cells. That similarity is mapped to a score limited by maxScore. A
 * match needs both similarity above minAccuracy and a positive score.
 */
package com.alvotia.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileNetworkScorer implements Scorer {

    public static final int ACCURACY_WEIGHT = 1;

    private final double maxScore;
    private final float minAccuracy;
    private final double maxDistance;
    private final double minDistance;

    private MobileNetworkScorer(Builder builder) {
        this.maxScore = Builder.getMaxScore(builder);
        this.minAccuracy = Builder.getMinAccuracy(builder);
        this.maxDistance = Builder.getMaxDistance(builder);
        this.minDistance = Builder.getMinDistance(builder);
    }

    /**
     * Sample sizes of 0 or 1 give a score of 0. At or below minAccuracy the slope is
     * -1/(minDistance - minAccuracy) and the offset is minAccuracy/(minDistance - minAccuracy).
     * Above it the slope is 1/(maxDistance - minAccuracy) and the offset is
     * -minAccuracy/(maxDistance - minAccuracy). The slope, offset and similarity are then passed
     * to multiplyAdd.
     */
    private double computeScore(double similarity, int weight) {

        if (weight <= ACCURACY_WEIGHT) {
            return 0D;
        }

        double value, magnitude, base;
        if (similarity <= minAccuracy) {
            magnitude = minAccuracy;
            base = minDistance - magnitude;
            value = -1D / base;
        }
        else {
            base = maxDistance - minAccuracy;
            value = 1D / base;
            magnitude = -minAccuracy;
        }
        value = MathUtils.multiplyAdd(value, magnitude / base, similarity);

        // caps the score so it is in the interval [-maxScore, +maxScore]
        return MathUtils.clamp(value, -maxScore, maxScore);
    }

    /**
     * Example: strength -70 gives 2^-7 = 0.0078125 and -80 gives 2^-8 = 0.00390625, so stronger
     * (less negative) signals weigh more.
     */
    private double speedFactor(int weight) {
        final double factor = weight / 10d;
        return Math.pow(2d, factor);
    }

    /**
     * Example: one shared cell at -70 and -80 plus one unshared cell per side at -90 gives a
     * matched weight of 0.01171875 and a total weight of 0.015625, so similarity is 0.75. Results
     * lie between 0 and 1, and two empty maps give 0 instead of a division by zero.
     */
    private double computeSimilarity(Collection<CellInfo> cellInfos1,
                                     Collection<CellInfo> cellInfos2){

        Map<MobileNetworkKey, Integer> cellMap1 = toCellMap(cellInfos1);
        Map<MobileNetworkKey, Integer> cellMap2 = toCellMap(cellInfos2);

        double distance = sumMatchedWeights(cellMap1, cellMap2);
        double max = sumAllWeights(cellMap1, cellMap2);

        return (max != 0D) ? distance / max : 0D;
    }

    private double sumMatchedWeights(Map<MobileNetworkKey, Integer> cellMap1,
                                    Map<MobileNetworkKey, Integer> cellMap2) {

        double distance = 0D;
        // A shared key contributes the weights from both sides, so the numerator uses the same
        // per-side terms as the total.
        for (MobileNetworkKey key : cellMap1.keySet()) {
            if (cellMap2.containsKey(key)){
                distance +=
                        speedFactor(cellMap1.get(key))
                                + speedFactor(cellMap2.get(key));
            }
        }
        return distance;
    }

    /**
     * Cells that map to the same key collapse into one entry holding the last cell's strength, so
     * duplicates count once in the similarity.
     */
    private Map<MobileNetworkKey, Integer> toCellMap(Collection<CellInfo> cellInfos) {
        final Map<MobileNetworkKey, Integer> cellMap = new HashMap<>();
        for (CellInfo cell : cellInfos) {
            cellMap.put(MobileNetworkKey.fromCellInfo(cell), cell.getSignalStrength());
        }

        return cellMap;
    }

    private double sumAllWeights(final Map<MobileNetworkKey, Integer> cellMap1,
                                 final Map<MobileNetworkKey, Integer> cellMap2){

        final List<Integer> allValues = new ArrayList<>(cellMap1.values());
        allValues.addAll(cellMap2.values());

        double max = 0D;
        for (int value: allValues) {
            max += speedFactor(value);
        }
        return max;
    }

    @Override
    public Decision computeMatch(Fingerprint fingerprint, Fingerprint otherFingerprint) {
        // Missing fingerprints, scans or cells return a bare Decision.ofType(2), with no match
        // flag or score set here.
        if (fingerprint == null || otherFingerprint == null) {
            return Decision.ofType(2);
        }

        MobileNetworkScan thisScan = fingerprint.getMobileNetworkScan();
        MobileNetworkScan otherScan = otherFingerprint.getMobileNetworkScan();

        if (thisScan == null || otherScan == null) {
            return Decision.ofType(2);
        }

        Collection<CellInfo> thisCells = thisScan.getCells();
        Collection<CellInfo> otherCells = otherScan.getCells();

        if (thisCells == null || otherCells == null || thisCells.isEmpty() || otherCells.isEmpty()) {
            return Decision.ofType(2);
        }

        // The sample size uses the raw cell counts, before duplicate keys are collapsed.
        int weight = Math.min(thisCells.size(), otherCells.size());
        double similarity = computeSimilarity(thisCells, otherCells);
        double score = computeScore(similarity, weight);
        // When similarity is at or below minAccuracy this is false whatever the score.
        boolean matched = similarity > minAccuracy && score > 0D;

        return new Decision.Builder()
                .setType(2)
                .setMatched(matched)
                .setScore(Score.of(score))
                .setSimilarity(similarity)
                .setSampleSize(weight)
                .build();
    }

    /**
     * Unset fields default to 0; each setter returns the builder so calls can be chained.
     */
    public static class Builder {

        private double maxScore;
        private float minAccuracy;
        private double maxDistance;
        private double minDistance;

        public Builder() {
        }

        public static double getMinDistance(Builder builder) {
            return builder.minDistance;
        }

        public static float getMinAccuracy(Builder builder) {
            return builder.minAccuracy;
        }

        public static double getMaxDistance(Builder builder) {
            return builder.maxDistance;
        }

        public static double getMaxScore(Builder builder) {
            return builder.maxScore;
        }

        public Builder setMinDistance(double minDistance) {
            this.minDistance = minDistance;
            return this;
        }

        public Builder setMinAccuracy(float accuracy) {
            this.minAccuracy = accuracy;
            return this;
        }

        public MobileNetworkScorer build() {
            return new MobileNetworkScorer(this);
        }

        public Builder setMaxDistance(double maxDistance) {
            this.maxDistance = maxDistance;
            return this;
        }

        public Builder setMaxScore(double maxScore) {
            this.maxScore = maxScore;
            return this;
        }
    }

}
