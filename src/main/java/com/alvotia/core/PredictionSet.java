package com.alvotia.core;

import java.util.Map;

/**
 * Prediction modes keyed by number, with the mode to use when none is set.
 */
public class PredictionSet {

    private final Map<Integer, PredictionConfig> configs;
    private final PredictionConfig defaultConfig;

    /**
     * Keeps the given map itself rather than a copy, so later changes to it show through
     * getConfigs(); neither argument is checked.
     */
    public PredictionSet(Map<Integer, PredictionConfig> configs, PredictionConfig defaultConfig) {
        this.configs = configs;
        this.defaultConfig = defaultConfig;
    }

    public Map<Integer, PredictionConfig> getConfigs() {
        return configs;
    }

    public PredictionConfig getDefaultConfig() {
        return defaultConfig;
    }
}
