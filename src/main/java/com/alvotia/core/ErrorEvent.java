package com.alvotia.core;

/**
 * Marker: a request to the server failed.
 */
public class ErrorEvent implements Marker {
    private final ErrorResponse errorResponse;

    public ErrorEvent(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }
}
