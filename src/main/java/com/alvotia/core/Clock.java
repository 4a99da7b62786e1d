package com.alvotia.core;

/**
 * Source of wall and elapsed time for the SDK; ServerTimeClock follows the server's time.
 */
public interface Clock {
    long getTimeMillis();

    void syncTime(long serverTimeMillis);

    /** Whether more than maxAge has elapsed since the elapsed-realtime instant since. */
    boolean isStale(long since, long maxAge);

    /**
     * Monotonic time in milliseconds; isStale measures its since argument on this scale.
     */
    long getElapsedRealtime();

    void reset();

    String getTimeZoneId();
}
