package com.alvotia.core;

/**
 * The user's activity as the localization modules see it; handed to the pending events processor.
 */
public interface ActivityTracker {
}
