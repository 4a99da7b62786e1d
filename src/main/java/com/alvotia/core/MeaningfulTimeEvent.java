package com.alvotia.core;

/**
 * Whether now is near one of the meaningful times of day: 1 yes, 0 no.
 */
public class MeaningfulTimeEvent implements Marker {

    private final int meaningful;

    /**
     * Callers pass 1 or 0; other values are not rejected.
     */
    public MeaningfulTimeEvent(int meaningful) {
        this.meaningful = meaningful;
    }

    public int getMeaningful() {
        return meaningful;
    }
}
