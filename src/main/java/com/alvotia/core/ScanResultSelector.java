/*
 * Picks a prediction config: the first non-null value in the map's iteration order, or else the
 * set's default config.
 */
package com.alvotia.core;

import java.util.Map;

public class ScanResultSelector {

    public PredictionConfig selectValue(PredictionSet set) {
        for (Map.Entry<Integer, PredictionConfig> config : set.getConfigs().entrySet()) {
            PredictionConfig value = config.getValue();
            if (value != null) {
                return value;
            }
        }
        return set.getDefaultConfig();
    }
}
