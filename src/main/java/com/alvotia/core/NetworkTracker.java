package com.alvotia.core;

/**
 * The device's network state as the localization modules see it; handed to the GPS scanner.
 */
public interface NetworkTracker {
}
