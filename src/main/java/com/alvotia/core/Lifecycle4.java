package com.alvotia.core;

/**
 * This interface does not enforce the order of these calls.
 */
public interface Lifecycle4 {

    void onStart();

    void onStop();

    void onRelease();
}
