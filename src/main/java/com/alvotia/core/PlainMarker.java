/*
 * A Marker that holds no state of its own.
 */
package com.alvotia.core;

public class PlainMarker implements Marker {
}
