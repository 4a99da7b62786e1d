package com.alvotia.core;

/**
 * Marker telling that the app standby bucket may have changed.
 */
public class BucketChangedEvent implements Marker {
}
