package com.alvotia.core;

/**
 * Empty {@link Marker} implementation.
 */
public class NoOpComponent implements Marker {

}
