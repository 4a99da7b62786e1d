/*
 * Marker implementation with no state or behaviour of its own.
 */
package com.alvotia.core;

public class NoOpEvent implements Marker {
}
