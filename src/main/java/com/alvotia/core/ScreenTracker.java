package com.alvotia.core;

/**
 * Knows the app's last lifecycle state, "FOREGROUND" or "BACKGROUND" (null before any is seen).
 */
public interface ScreenTracker {

    /**
     * Null until the first activity start is seen.
     */
    String getLastState();
}
