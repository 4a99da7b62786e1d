package com.alvotia.core;

/**
 * Receives an error that a request or task could not handle itself.
 */
public interface ErrorCallback2 {

    void onError(Throwable throwable);
}
