/*
 * Scores a detected activity: 2 when its confidence reaches the threshold and its type is 0 or 1,
 * otherwise 0.
 */
package com.alvotia.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ThresholdEvaluator {
    private static final int ACCEPTED_ACTIVITIES = 2;
    private final static Set<Integer> ALLOWED_VALUES =
            Collections.unmodifiableSet(new HashSet<Integer>(
                    Arrays.asList(0, 1)
            ));
    private final int threshold;

    public ThresholdEvaluator(int threshold) {
        this.threshold = threshold;
    }

    public int evaluate(DetectedActivity activity) {
        if (activity != null) {
            int confidence = activity.getConfidence();
            int type = activity.getType();
            // With a threshold of 70: confidence 70 and type 1 give 2, confidence 69 gives 0, and
            // type 3 gives 0 at any confidence.
            if(confidence >= threshold && ALLOWED_VALUES.contains(type)) {
                return ACCEPTED_ACTIVITIES;
            }
        }
        // A null activity also scores 0.
        return 0;
    }
}
