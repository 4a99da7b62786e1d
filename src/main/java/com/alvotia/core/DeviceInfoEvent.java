package com.alvotia.core;

/**
 * Marker: device information was collected.
 */
public class DeviceInfoEvent implements Marker {
}
