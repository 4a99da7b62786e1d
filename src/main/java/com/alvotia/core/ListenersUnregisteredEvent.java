package com.alvotia.core;

/**
 * Marker: the location listeners were unregistered, so a localization must stop.
 */
public class ListenersUnregisteredEvent implements Marker {
}
