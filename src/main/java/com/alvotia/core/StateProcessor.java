package com.alvotia.core;

/**
 * The visit state machine: folds a new fingerprint into the last transition.
 */
public interface StateProcessor {

    /** The next transition: the given event's current state becomes the previous one. */
    StateTransitionEvent process(StateTransitionEvent event, Fingerprint fingerprint);

    /**
     * Whether the two fingerprints are taken to be at the same place.
     */
    boolean isSamePlace(Fingerprint first, Fingerprint second);
}
