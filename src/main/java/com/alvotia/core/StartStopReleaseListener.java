package com.alvotia.core;

/**
 * This interface does not enforce the order of these calls.
 */
public interface StartStopReleaseListener {

    void onStart();

    void onStop();

    /**
     * Listeners must cope with onStart or onStop arriving after onRelease.
     */
    void onRelease();
}
