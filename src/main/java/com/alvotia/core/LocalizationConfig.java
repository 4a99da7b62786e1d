package com.alvotia.core;

/**
 * Turns the outcome of a localization into the marker to publish; the visit is null on timeout.
 */
public interface LocalizationConfig {
    /**
     * Must handle a null visit, which is passed on timeout.
     */
    Marker toMarker(VisitEvent visitEvent);
}
