package com.alvotia.core;

/**
 * Compares two fingerprints on one kind of scan and says whether they are the same place.
 */
public interface Scorer {

    /**
     * Compares both fingerprints on this scorer's one kind of scan.
     */
    Decision computeMatch(Fingerprint first, Fingerprint second);
}
