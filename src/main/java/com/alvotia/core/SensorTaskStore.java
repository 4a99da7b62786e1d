package com.alvotia.core;

/**
 * The current user session, the one IdProvider keeps for the screen views too: its id, when it
 * began and when the app last left the foreground, timed by the SDK clock.
 */
public class SensorTaskStore {
    private final Clock clock;
    private final IdProvider idProvider;
    private String sessionId;
    private long start;
    private long end;

    public SensorTaskStore(Clock clock, IdProvider idProvider) {
        this.clock = clock;
        this.idProvider = idProvider;
    }

    /**
     * Goes on with IdProvider's session, which is a new one when the user was away more than
     * timeout ms; returns the session that ended by this, or null.
     */
    public synchronized ScreenSession begin(long timeout) {
        long now = clock.getTimeMillis();
        String id = idProvider.userSessionId(now, timeout);
        // The provider must not return a null id. A matching id means the same session goes on,
        // and its pending end is cleared.
        if (id.equals(sessionId)) {
            end = 0;
            return null;
        }
        // If end() was not called since the last begin, end is still 0 in the finished session.
        ScreenSession finished = sessionId != null ? new ScreenSession(sessionId, start, end) : null;
        sessionId = id;
        start = now;
        end = 0;
        return finished;
    }

    public synchronized void end() {
        // Before the first begin() there is no session, so nothing is recorded.
        if (sessionId != null) end = clock.getTimeMillis();
    }
}
