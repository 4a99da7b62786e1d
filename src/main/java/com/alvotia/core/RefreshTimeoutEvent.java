package com.alvotia.core;

/**
 * Marker: a started localization did not get running in time.
 */
public class RefreshTimeoutEvent implements Marker {
}
