package com.alvotia.core;

/**
 * Marker with how long a module of the SDK took to start.
 */
public class TimingData implements Marker {
    private final long initializationTime;
    private final long mainThreadInitialization;
    private final String module;

    /**
     * Units of both durations are the caller's; module names what was timed.
     */
    public TimingData(long initializationTime, long mainThreadInitialization, String module) {
        this.initializationTime = initializationTime;
        this.mainThreadInitialization = mainThreadInitialization;
        this.module = module;
    }

    /**
     * Boxed from a primitive, so never null.
     */
    public Long getInitializationTime() {
        return initializationTime;
    }

    public Long getMainThreadInitialization() {
        return mainThreadInitialization;
    }

    public String getModule() {
        return module;
    }
}
