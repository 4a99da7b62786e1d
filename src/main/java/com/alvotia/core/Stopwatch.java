/*
 * Measures elapsed time on SystemClock.elapsedRealtime. start records a start time, and stop
 * freezes the end time. Calling start after stop begins a new interval and drops the earlier one.
 */
package com.alvotia.core;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * The infrastructure to measure and keep track of time.
 */
public class Stopwatch {
    /**
     * Despite its name, this holds the start timestamp rather than a running total.
     */
    public long accumulatedMillis;
    public long stoppedAt;
    public boolean running;

    public Stopwatch() {
        reset();
    }

    /**
     * For example, start at 1000 and stop at 1500 give 500. After reset, the result is 0 - 0 = 0.
     */
    public synchronized long elapsedMillis() {
        return (running ? SystemClock.elapsedRealtime() : stoppedAt) - accumulatedMillis;
    }

    /**
     * convert truncates, so 1999 ms becomes 1 second.
     */
    public long elapsed(TimeUnit timeUnit) {
        return timeUnit.convert(elapsedMillis(), TimeUnit.MILLISECONDS);
    }

    public synchronized void reset() {
        accumulatedMillis = 0;
        stoppedAt = 0;
        running = false;
    }

    /**
     * A second start while the stopwatch runs is ignored, so the start time is kept.
     */
    public synchronized void start() {
        if (!running) {
            running = true;
            accumulatedMillis = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stop() {
        if (running) {
            running = false;
            stoppedAt = SystemClock.elapsedRealtime();
        }
    }
}
