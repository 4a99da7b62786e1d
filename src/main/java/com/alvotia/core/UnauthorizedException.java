package com.alvotia.core;

/**
 * A request the server will not take from this app: no registered id, or an unauthorized answer.
 */
public class UnauthorizedException extends CoreException {
    /**
     * Fixed, so serialized instances stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public UnauthorizedException(String message) {
        super(message);
    }
}
