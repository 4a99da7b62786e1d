package com.alvotia.core;

import java.util.UUID;

/**
 * The current user session: its id, when it began and when the app last left the foreground,
 * timed by the SDK clock.
 */
public class SensorTaskStore {
    private final Clock clock;
    private String sessionId;
    private long start;
    private long end;

    public SensorTaskStore(Clock clock) {
        this.clock = clock;
    }

    /**
     * Begins a new session unless the current one was left at most timeout ms ago (or is still
     * going); returns the session that ended by this, or null.
     */
    public synchronized ScreenSession begin(long timeout) {
        long now = clock.getTimeMillis();
        if (sessionId != null && (end == 0 || now - end <= timeout)) {
            end = 0;
            return null;
        }
        ScreenSession finished = sessionId != null ? new ScreenSession(sessionId, start, end) : null;
        sessionId = UUID.randomUUID().toString();
        start = now;
        end = 0;
        return finished;
    }

    public synchronized void end() {
        if (sessionId != null) end = clock.getTimeMillis();
    }
}
