package com.alvotia.core;

/**
 * Marker: network information was collected.
 */
public class NetworkInfoEvent implements Marker {
}
