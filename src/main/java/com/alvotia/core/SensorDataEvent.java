package com.alvotia.core;

/**
 * Marker: sensor data was collected.
 */
public class SensorDataEvent implements Marker {
}
