package com.alvotia.core;

/**
 * Marker: a request to the server failed.
 */
public class ErrorEvent implements Marker {
}
