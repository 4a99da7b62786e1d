package com.alvotia.core;

import java.util.concurrent.TimeUnit;

/**
 * Lets an action run, then holds it off for an interval that doubles with each run (1 min up to
 * 1 h). A new session starts again from the shortest interval.
 */
public class BackoffPolicy {
    private static final long MIN_INTERVAL = TimeUnit.MINUTES.toMillis(1);
    private static final long MAX_INTERVAL = TimeUnit.HOURS.toMillis(1);
    private final StateProvider stateProvider;
    private final Clock clock;
    private Session session;
    private long interval = MIN_INTERVAL;
    /**
     * MIN_VALUE lets the first call through whatever the elapsed clock reads.
     */
    private long nextAllowed = Long.MIN_VALUE;

    public BackoffPolicy(StateProvider stateProvider, Clock clock) {
        this.stateProvider = stateProvider;
        this.clock = clock;
    }

    /** Whether the action may run now; a yes counts as a run. */
    public synchronized boolean tryAcquire() {
        Session current = stateProvider.getSession();
        // A null session keeps the current state; only a different, non-null session resets the
        // backoff.
        if (current != null && !current.equals(session)) {
            session = current;
            interval = MIN_INTERVAL;
            nextAllowed = Long.MIN_VALUE;
        }
        long now = clock.getElapsedRealtime();
        if (now < nextAllowed) {
            return false;
        }
        // Successive allowed runs are spaced 1, 2, 4, 8, 16, 32 min apart, then 60 min every time
        // after that.
        nextAllowed = now + interval;
        interval = Math.min(interval * 2, MAX_INTERVAL);
        return true;
    }
}
