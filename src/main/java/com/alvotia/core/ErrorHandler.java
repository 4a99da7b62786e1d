package com.alvotia.core;

/**
 * Receives an error that a request or task could not handle itself.
 */
public interface ErrorHandler {

    void onError(Throwable throwable);
}
