package com.alvotia.core;

/**
 * Marker: app usage was collected.
 */
public class AppUsageEvent implements Marker {
}
