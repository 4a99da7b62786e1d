package com.alvotia.core;

/**
 * The visit side's view of the device location, handed to the localization service.
 */
public interface VisitTracker {
}
