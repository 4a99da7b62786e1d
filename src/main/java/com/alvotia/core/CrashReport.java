package com.alvotia.core;

/**
 * Published on the bus when a callback or task throws; the error reporter subscribes to it.
 */
public class CrashReport implements Marker {

    private final Throwable throwable;
    private final Module module;

    public CrashReport(Thread thread, Throwable throwable, Module module) {
        this.throwable = throwable;
        this.module = module;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public Module getModule() {
        return module;
    }

    /** An Error (not an Exception) leaves the process in doubt, so it counts as fatal. */
    public boolean isFatal() {
        // A null throwable is not an Exception either, so it also counts as fatal.
        return !(throwable instanceof Exception);
    }
}
