package com.alvotia.core;

/**
 * Where an HTTP task is: not run yet, canceled, or done.
 */
public enum RequestState {
    /**
     * Declaration order sets ordinal() and compareTo(), so reordering these changes both.
     */
    INACTIVE,
    CANCELED,
    FINISHED
}
