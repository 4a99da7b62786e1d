package com.alvotia.core;

/**
 * Reports the SDK's internal errors, attributed to a module.
 */
public interface ErrorLogger {

    void start();

    /** Reports the error as fatal. */
    void logError(String tag, Throwable throwable, Module module);

    void reportError(String tag, Throwable throwable, Module module, boolean isFatal);

    void stop();
}
