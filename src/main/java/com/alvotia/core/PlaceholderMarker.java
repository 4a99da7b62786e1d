package com.alvotia.core;

/**
 * Marker with no members of its own.
 */
public class PlaceholderMarker implements Marker {
}
