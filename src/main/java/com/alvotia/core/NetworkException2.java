package com.alvotia.core;

/**
 * A request the server will not take from this app: no registered id, or an unauthorized answer.
 */
public class NetworkException2 extends CoreException {
    private static final long serialVersionUID = 1L;

    public NetworkException2(String message) {
        super(message);
    }
}
