package com.alvotia.core;

/**
 * A runnable that TaskQueue runs only while its threshold is above the current count.
 */
public class Task {

    private final int threshold;
    private final Runnable runnable;

    /**
     * Neither threshold nor runnable is checked here.
     */
    public Task(int threshold, Runnable runnable) {
        this.threshold = threshold;
        this.runnable = runnable;
    }

    public int getThreshold() {
        return threshold;
    }

    public Runnable getRunnable() {
        return runnable;
    }
}
