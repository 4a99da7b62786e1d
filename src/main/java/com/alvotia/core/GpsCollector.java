package com.alvotia.core;

/**
 * Tells whether the GPS provider is on.
 */
public interface GpsCollector {
    /** Null when the location service cannot tell. */
    Boolean isGpsEnabled();
}
