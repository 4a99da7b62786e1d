package com.alvotia.core;

/**
 * One migration task, run once when the stored migration version is below its version.
 */
public class MigrationStep {
    private final int version;
    /**
     * Only carried along; the runner orders and filters steps by version alone.
     */
    private final String name;
    private final Runnable task;

    /**
     * Several steps may share a version; the runner keeps the order in which they were added.
     */
    public MigrationStep(int version, String name, Runnable task) {
        this.version = version;
        this.name = name;
        this.task = task;
    }

    public int getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public Runnable getTask() {
        return task;
    }
}
