/*
 * Payload-specific NetworkException whose two constructors pass either a message, or a request id,
 * message and cause, straight to the parent.
 */
package com.alvotia.core;

public class PayloadException extends NetworkException {

    private static final long serialVersionUID = 923300603468629418L;

    public PayloadException(String message) {
        super(message);
    }

    public PayloadException(String requestId, String message, Throwable cause) {
        super(requestId, message, cause);
    }
}
