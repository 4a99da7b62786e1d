package com.alvotia.core;

import android.os.SystemClock;

/**
 * Measures how long a screen or user session lasts, on the elapsed-realtime clock that wall-clock
 * changes don't move.
 */
public class ScreenClock {
    /**
     * Includes deep sleep, so time with the device asleep still counts.
     */
    public long elapsed() {
        return SystemClock.elapsedRealtime();
    }
}
