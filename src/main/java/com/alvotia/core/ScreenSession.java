package com.alvotia.core;

/**
 * A timed session: a user session, or the time spent on one screen.
 */
public class ScreenSession {
    private final String sessionId;
    /**
     * Null for a user session.
     */
    private final String screenName;
    /**
     * Wall-clock milliseconds.
     */
    private final long startTimestamp;
    private final long endTimestamp;

    /**
     * User-session form, with no screen name.
     */
    public ScreenSession(String sessionId, long startTimestamp, long endTimestamp) {
        this(sessionId, null, startTimestamp, endTimestamp);
    }

    public ScreenSession(String sessionId, String screenName, long startTimestamp, long endTimestamp) {
        this.sessionId = sessionId;
        this.screenName = screenName;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getScreenName() {
        return screenName;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }
}
