/*
 * Implements Marker with no fields or methods of its own, so every instance is stateless.
 */
package com.alvotia.core;

public class EmptyConfig implements Marker {
}
