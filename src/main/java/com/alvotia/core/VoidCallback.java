package com.alvotia.core;

/**
 * Completion callback that carries no result.
 */
public interface VoidCallback {
    void onComplete();
}
