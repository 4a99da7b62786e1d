package com.alvotia.core;

/**
 * One sync with the server's clock: the device's elapsed and wall time at the sync and the server
 * time it received. All zero means never synced.
 */
public class TimeState {
    private final long elapsedAtSync;
    private final long wallAtSync;
    private final long serverTime;

    /**
     * Stores the values as given; none is checked.
     */
    public TimeState(long elapsedAtSync, long wallAtSync, long serverTime) {
        this.elapsedAtSync = elapsedAtSync;
        this.wallAtSync = wallAtSync;
        this.serverTime = serverTime;
    }

    public static TimeState empty() {
        return new TimeState(0L, 0L, 0L);
    }

    public long getElapsedAtSync() {
        return elapsedAtSync;
    }

    public long getWallAtSync() {
        return wallAtSync;
    }

    public long getServerTime() {
        return serverTime;
    }
}
