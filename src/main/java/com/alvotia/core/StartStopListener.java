package com.alvotia.core;

/**
 * Start and stop callbacks.
 */
public interface StartStopListener {

    /**
     * Called as the observed component starts; onStop is called as it stops.
     */
    void onStart();

    void onStop();

}
