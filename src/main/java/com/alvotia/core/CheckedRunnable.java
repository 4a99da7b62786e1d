package com.alvotia.core;

/**
 * Like Runnable but may throw the checked CheckException.
 */
public interface CheckedRunnable {
    void run() throws CheckException;
}
