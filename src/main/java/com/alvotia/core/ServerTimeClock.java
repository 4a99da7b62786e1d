/*
 * Clock that prefers a server-supplied time over the device clock. syncTime records the server
 * time with the elapsed-realtime and wall-clock readings taken at that moment, and persists them.
 * getTimeMillis loads the stored state on first use and projects the server time forward by
 * elapsed realtime. It falls back to the device clock when the projection is invalid or lies
 * within MAX_DRIFT_MS of the device clock.
 */
package com.alvotia.core;

import android.content.Context;
import android.os.SystemClock;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class ServerTimeClock implements Clock {
    private static final long MAX_DRIFT_MS = TimeUnit.MINUTES.toMillis(3);

    private final PreferencesFactory timeStore;
    private final AtomicReference<TimeState> timeState;
    private final AtomicBoolean synced;


    public ServerTimeClock(Context context) {
        this(context, new PreferencesFactory(context));
    }

    public ServerTimeClock(Context context, PreferencesFactory timeStore) {
        AppContext.setContext(context);
        this.timeStore = timeStore;
        this.timeState = new AtomicReference<TimeState>(TimeState.empty());
        this.synced = new AtomicBoolean(false);
    }

    /**
     * The compare-and-set uses the value just read, so a concurrent change between get and set
     * drops this update and its save.
     */
    private void setState(TimeState state) {
        TimeState currentState = timeState.get();
        if(timeState.compareAndSet(currentState, state)) {
            timeStore.save(state);
        }
    }

    private long cachedTimeMillis(long currentTime) {
        TimeState currentState = this.timeState.get();

        final long elapsedAtSync = currentState.getElapsedAtSync();
        final long wallAtSync = currentState.getWallAtSync();
        final long elapsedFromSync;

        final long serverTime = currentState.getServerTime();

        // A zero in any of the three fields marks an empty state, and 0 is returned.
        if(elapsedAtSync != 0L && wallAtSync != 0L && serverTime != 0L){
            long nowElapsed = SystemClock.elapsedRealtime();
            elapsedFromSync = nowElapsed - elapsedAtSync;

            long timeGap = currentTime - wallAtSync;

            // Elapsed realtime and wall time since sync should advance together; if they differ by
            // more than three minutes, the stored state is cleared. With 60000 ms elapsed and
            // 400000 ms of wall time, the gap is 340000 ms, which is over 180000, so 0 is
            // returned.
            if (isWithinTolerance(elapsedFromSync, timeGap)) {
                return serverTime + elapsedFromSync;
            } else {
                setState(TimeState.empty());
            }
        }
        return 0L;
    }

    private boolean isWithinTolerance(long interval1, long interval2) {
        return Math.abs(interval1 - interval2) <= MAX_DRIFT_MS;
    }

    private void initialize() {
        setState(this.timeStore.load());

        synced.compareAndSet(false, true);
    }

    @Override
    public long getTimeMillis() {
        long currentTime = System.currentTimeMillis();

        if(!synced.get()) {
            initialize();
        }

        long cachedTime = cachedTimeMillis(currentTime);

        // Server time wins only when it differs from the device clock by more than three minutes;
        // a 60-second difference returns the device time.
        return cachedTime > 0 && !isWithinTolerance(cachedTime, currentTime) ?
                cachedTime :
                currentTime;
    }

    @Override
    public void syncTime(long serverTimeMillis) {
        long elapsed = SystemClock.elapsedRealtime();
        long syncedTime = System.currentTimeMillis();

        setState(new TimeState(elapsed, syncedTime, serverTimeMillis));

        synced.compareAndSet(false, true);
    }


    @Override
    public boolean isStale(long since, long maxAge) {
        long lifetime = getElapsedRealtime() - since;

        return lifetime < 0 || lifetime > maxAge;
    }

    @Override
    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public void reset() {
        setState(TimeState.empty());
    }

    @Override
    public String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }
}
