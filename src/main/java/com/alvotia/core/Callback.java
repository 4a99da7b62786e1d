package com.alvotia.core;

/**
 * Single-method completion notification with no result or error.
 */
public interface Callback {
    void onComplete();
}
