package com.alvotia.core;

/**
 * A check that must pass before a request is sent failed, such as the device being offline.
 */
public class CheckException extends CoreException {

    private static final long serialVersionUID = -3268463015216541032L;

    /**
     * Fixed message, with no cause or detail attached.
     */
    public CheckException() {
        super("No network connection");
    }
}
