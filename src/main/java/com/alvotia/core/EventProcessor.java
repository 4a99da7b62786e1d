package com.alvotia.core;

/**
 * Maps an incoming Marker to a TrackedEvent.
 */
public interface EventProcessor
{
    TrackedEvent process(Marker marker);
}
