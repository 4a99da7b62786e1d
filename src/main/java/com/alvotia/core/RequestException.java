package com.alvotia.core;

/**
 * A request failed for a reason other than the network or the server's answer.
 */
public class RequestException extends CoreException {

    /**
     * Fixed so serialized instances stay readable as the class changes.
     */
    private static final long serialVersionUID = -1873462310922418775L;

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
