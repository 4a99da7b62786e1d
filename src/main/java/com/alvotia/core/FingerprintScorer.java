/*
 * Scores how alike two fingerprints' wifi scans are and wraps the result in a Decision.
 * computeMatch returns a bare Decision for missing fingerprints, missing scans or empty result
 * lists. If both scans share the same connected network, it reports a sure match. Otherwise it
 * computes either a signal-weighted ratio or a plain overlap of network keys, maps that value
 * around the baseline, and narrows it when either environment scan is flagged. The settings come
 * from the Builder and stay fixed after construction.
 */
package com.alvotia.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FingerprintScorer implements Scorer {

    private final float baseline;
    private final boolean useMaxCombine;
    private final int scaleFactor;
    private final double highLimit;
    private final double lowLimit;
    private final double maxAdjust;

    private FingerprintScorer(Builder builder) {
        this.baseline = Builder.getBaseline(builder);
        this.useMaxCombine = Builder.isUseMaxCombine(builder);
        this.scaleFactor = Builder.getScaleFactor(builder);
        this.highLimit = Builder.getHighLimit(builder);
        this.lowLimit = Builder.getLowLimit(builder);
        this.maxAdjust = Builder.getMaxAdjust(builder);
    }

    // Maps the raw score linearly onto [-1, 1], pivoting at the baseline
    private double normalize(double score) {
        double slope, intercept, x = score;

        if (x <= this.baseline) {
            // The coefficients make slope·x + intercept equal 0 at the baseline and -1 at
            // lowLimit; with baseline 0.5 and lowLimit 0, slope is 2 and intercept is -1, so x =
            // 0.25 maps to -0.5. lowLimit must differ from baseline, or this divides by zero.
            slope = -1.0 / (this.lowLimit - this.baseline);
            intercept = this.baseline / (this.lowLimit - this.baseline);
        } else {
            // Here the line reaches +1 at highLimit; with baseline 0.5 and highLimit 1, 0.75 maps
            // to 0.5. highLimit must differ from baseline.
            slope = 1.0 / (this.highLimit - this.baseline);
            intercept = -this.baseline / (this.highLimit - this.baseline);
        }

        return MathUtils.clamp(MathUtils.multiplyAdd(slope, intercept, x), -1.0, 1.0);
    }

    private double applyPenalty(double score,
                                  EnvironmentScan envA,
                                  EnvironmentScan envB) {
        if (envA == null && envB == null) return score;

        // Only an environment scan of type 2 on either side narrows the score to ±maxAdjust;
        // otherwise, including when both are null, the score passes through unchanged.
        if (isFlagged(envA) || isFlagged(envB)) {
            score = MathUtils.clamp(score, -this.maxAdjust, this.maxAdjust);
        }

        return score;
    }

    private double weight(int count, boolean dominant) {
        // 2 to the power count/10, so each 10 more in count doubles the weight: -50 gives 0.03125
        // and -40 gives 0.0625. The connected network's key is further multiplied by scaleFactor.
        double w = Math.pow(2.0, count / 10.0);
        return dominant ? w * scaleFactor : w;
    }

    private double sumMatchedWeights(Map<WifiKey, Integer> m1,
                                            Map<WifiKey, Integer> m2,
                                            WifiKey dom1,
                                            WifiKey dom2) {
        double sum = 0.0;

        for (WifiKey key : m1.keySet()) {
            // Only keys seen in both scans count, and each such key adds its weight from both
            // sides.
            if (!m2.containsKey(key)) continue;

            boolean isDom1 = dom1 != null && dom1.hasAnyValue() && key.equals(dom1);
            boolean isDom2 = dom2 != null && dom2.hasAnyValue() && key.equals(dom2);

            double w1 = weight(m1.get(key), isDom1);
            double w2 = weight(m2.get(key), isDom2);

            sum += w1 + w2;
        }

        return sum;
    }


    private Map<WifiKey, Integer> toWeightMap(Collection<NetworkScanResult> scans) {
        Map<WifiKey, Integer> map = new HashMap<>();
        for (NetworkScanResult scan : scans) {
            // Scans with the same BSSID and SSID collapse to one entry, and the later scan's level
            // wins.
            map.put(new WifiKey(scan.getBssid(), scan.getSsid()), scan.getLevel());
        }
        return map;
    }

    private boolean isFlagged(EnvironmentScan env) {
        return env != null && 2 == env.getType();
    }

    private boolean isSameActiveState(Collection<NetworkScanResult> scansA,
                                      Collection<NetworkScanResult> scansB) {
        WifiKey stateA = ScanUtils.findActiveState(scansA);
        WifiKey stateB = ScanUtils.findActiveState(scansB);
        // False when the first list has no connected network or its key has no value.
        return stateA != null && stateA.hasAnyValue() && stateA.equals(stateB);
    }

    private double computeOverlap(Collection<NetworkScanResult> a,
                                  Collection<NetworkScanResult> b) {
        Set<WifiKey> setA = toStateSet(a);
        Set<WifiKey> setB = toStateSet(b);
        return StringComparisons.overlap(setA, setB);
    }

    private Set<WifiKey> toStateSet(Collection<NetworkScanResult> scans) {
        Set<WifiKey> set = new HashSet<>();
        for (NetworkScanResult scan : scans) {
            // Level is ignored and duplicate keys collapse, so overlap compares only which
            // networks were seen.
            set.add(new WifiKey(scan.getBssid(), scan.getSsid()));
        }
        return set;
    }

    private double sumAllWeights(Map<WifiKey, Integer> m1,
                                 Map<WifiKey, Integer> m2,
                                 WifiKey dom1,
                                 WifiKey dom2) {
        double total = 0.0;

        // Every key on both sides adds to the denominator, so networks seen in only one scan lower
        // the ratio.
        for (WifiKey key : m1.keySet()) {
            boolean isDom = dom1 != null && dom1.hasAnyValue() && key.equals(dom1);
            total += weight(m1.get(key), isDom);
        }

        for (WifiKey key : m2.keySet()) {
            boolean isDom = dom2 != null && dom2.hasAnyValue() && key.equals(dom2);
            total += weight(m2.get(key), isDom);
        }

        return total;
    }

    private double weightedRatio(Collection<NetworkScanResult> a,
                                 Collection<NetworkScanResult> b) {
        WifiKey dom1 = ScanUtils.findActiveState(a);
        WifiKey dom2 = ScanUtils.findActiveState(b);

        Map<WifiKey, Integer> m1 = toWeightMap(a);
        Map<WifiKey, Integer> m2 = toWeightMap(b);

        double matched = sumMatchedWeights(m1, m2, dom1, dom2);
        double total = sumAllWeights(m1, m2, dom1, dom2);

        // Example with no connected network: first scan {A:-50, B:-70}, second {A:-50}; matched is
        // 0.0625, total is 0.0703125, and the ratio is about 0.89. A zero total yields 0 instead
        // of dividing.
        return total != 0.0 ? matched / total : 0.0;
    }

    @Override
    public Decision computeMatch(Fingerprint fp1, Fingerprint fp2) {

        // Missing fingerprints, scans or results all give Decision.ofType(0) instead of a score.
        if (fp1 == null || fp2 == null) {
            return Decision.ofType(0);
        }

        WifiScan scan1 = fp1.getWifiScan();
        WifiScan scan2 = fp2.getWifiScan();

        if (scan1 == null || scan2 == null) {
            return Decision.ofType(0);
        }

        Collection<NetworkScanResult> scans1 = scan1.getScanResults();
        Collection<NetworkScanResult> scans2 = scan2.getScanResults();

        if (!scans1.isEmpty() && !scans2.isEmpty()) {
            boolean sameDominant = isSameActiveState(scans1, scans2);

            Decision.Builder builder;

            // A shared connected network skips scoring: score 1.0, matched, and no raw score is
            // set.
            if (sameDominant) {
                builder = new Decision.Builder()
                        .setType(0)
                        .setMatched(true)
                        .setSameNetwork(Boolean.TRUE)
                        .setScore(Score.of(1.0));
            } else {
                // useMaxCombine selects the weighted ratio; otherwise the unweighted key overlap
                // is used.
                double rawScore = useMaxCombine
                        ? weightedRatio(scans1, scans2)
                        : computeOverlap(scans1, scans2);

                double adjustedScore = applyPenalty(normalize(rawScore), fp1.getEnvironmentScan(), fp2.getEnvironmentScan());
                // Matching is decided on the raw score against the baseline, so neither
                // normalization nor the flagged-environment narrowing changes the matched flag.
                boolean isMatch = rawScore > baseline;

                builder = new Decision.Builder()
                        .setType(0)
                        .setMatched(isMatch)
                        .setSameNetwork(Boolean.FALSE)
                        .setRawScore(Double.valueOf(rawScore))
                        .setScore(Score.of(adjustedScore));
            }

            return builder.build();
        } else {
            return Decision.ofType(0);
        }
    }

    /**
     * Unset fields keep Java defaults (0 or false), so a scorer built without lowLimit and
     * highLimit has both equal to a zero baseline.
     */
    public static class Builder {
        private float baseline;
        private boolean useMaxCombine;
        private int scaleFactor;
        private double highLimit;
        private double lowLimit;
        private double maxAdjust;

        /**
         * Static readers that the private FingerprintScorer constructor uses to copy the settings.
         */
        public static float getBaseline(Builder instance) {
            return instance.baseline;
        }

        public static boolean isUseMaxCombine(Builder instance) {
            return instance.useMaxCombine;
        }

        public static int getScaleFactor(Builder instance) {
            return instance.scaleFactor;
        }

        public static double getHighLimit(Builder instance) {
            return instance.highLimit;
        }

        public static double getLowLimit(Builder instance) {
            return instance.lowLimit;
        }

        public static double getMaxAdjust(Builder instance) {
            return instance.maxAdjust;
        }

        public Builder() {
        }

        public Builder highLimit(double highLimit) {
            this.highLimit = highLimit;
            return this;
        }

        public Builder baseline(float baseline) {
            this.baseline = baseline;
            return this;
        }

        public Builder scaleFactor(int scaleFactor) {
            this.scaleFactor = scaleFactor;
            return this;
        }

        public Builder useMaxCombine(boolean useMaxCombine) {
            this.useMaxCombine = useMaxCombine;
            return this;
        }

        public FingerprintScorer build() {
            return new FingerprintScorer(this);
        }

        public Builder lowLimit(double lowLimit) {
            this.lowLimit = lowLimit;
            return this;
        }

        public Builder maxAdjust(double maxAdjust) {
            this.maxAdjust = maxAdjust;
            return this;
        }
    }
}
