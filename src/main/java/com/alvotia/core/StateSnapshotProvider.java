package com.alvotia.core;

/**
 * A source of state snapshots that can be enabled and checked for expiry.
 */
public interface StateSnapshotProvider {

    /**
     * Passing true asks for a fresh snapshot instead of a cached one.
     */
    StateSnapshot getState(boolean forceUpdate);

    boolean updateEnabled(boolean enabled);

    /**
     * now is taken as given; the caller picks the clock.
     */
    boolean isExpired(long now);
}
