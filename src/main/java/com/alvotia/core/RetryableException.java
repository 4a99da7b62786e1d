package com.alvotia.core;

/**
 * A core error worth trying again; unlike other CoreExceptions it is reported.
 */
public class RetryableException extends CoreException {
    /**
     * Fixed so the serialized form stays stable across builds.
     */
    private static final long serialVersionUID = 1L;
}
