package com.alvotia.core;

/**
 * The error a MarkerCallback receives in place of a marker.
 */
public class MarkerError {
}
