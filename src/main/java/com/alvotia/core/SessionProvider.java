package com.alvotia.core;

/**
 * Source of the display description: its resolution and the full display snapshot.
 */
public interface SessionProvider {
    String getSessionId();

    DisplayInfo getSessionState();
}
