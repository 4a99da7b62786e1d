package com.alvotia.core;

/**
 * Marker: the localization service is being disabled.
 */
public class DisableRequestEvent implements Marker {
}
