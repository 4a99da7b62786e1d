package com.alvotia.core;

/**
 * Marker: the device's location changed.
 */
public class LocationChangedEvent implements Marker {
}
