package com.alvotia.core;

/**
 * Starts localizations whose results are published as the config's markers.
 */
public interface LocalizationSubscriber {
    /**
     * The config decides the marker published for the result, timeouts included.
     */
    void startLocalization(LocalizationConfig config);
}
