package com.alvotia;

/**
 * The state of one consent type; the names match the stored consent status strings.
 */
public enum ConsentState {
    /**
     * Renaming a constant breaks its match with the stored consent status strings.
     */
    GIVEN_EXPLICIT,
    GIVEN_BY_TERMS,
    DENIED,
    UNDEFINED
}
