package com.alvotia.core;

/**
 * Maps an incoming Marker to an Event2.
 */
public interface EventProcessor
{
    Event2 process(Marker marker);
}
