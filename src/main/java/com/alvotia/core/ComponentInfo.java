package com.alvotia.core;

/**
 * Describes one SDK component: its name and the databases it keeps. SdkRegistry creates the
 * implementations by class name through their public no-argument constructor.
 */
public interface ComponentInfo {
    String getName();

    Iterable<String> getDatabaseNames();
}
