/*
 * Carries one PredictionConfig set at construction, with value equality based only on that config,
 * so two events built from equal configs behave as the same key in sets and maps.
 */
package com.alvotia.core;

public class PredictionModeEvent implements ModeEvent {

    private final PredictionConfig predictionConfig;

    public PredictionModeEvent(final PredictionConfig predictionConfig) {
        this.predictionConfig = predictionConfig;
    }

    public PredictionConfig getConfig() {
        return predictionConfig;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // getClass rather than instanceof, so a subclass instance never equals a plain
        // PredictionModeEvent.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PredictionModeEvent that = (PredictionModeEvent) o;

        return predictionConfig != null
                ? predictionConfig.equals(that.predictionConfig)
                : that.predictionConfig == null;
    }

    @Override
    public int hashCode() {
        // A null config hashes to 0, consistent with equals treating two null configs as equal.
        return predictionConfig != null
                ? predictionConfig.hashCode()
                : 0;
    }

    @Override
    public String toString() {
        return "PredictionModeEvent{" +
                "predictionConfig=" + predictionConfig +
                '}';
    }
}
