package com.alvotia.core;

/**
 * Unchecked failure of the SDK.
 */
public class BaseException extends RuntimeException {
    /**
     * Fixed serial version; keep it while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public BaseException(String message) {
        super(message);
    }
}
