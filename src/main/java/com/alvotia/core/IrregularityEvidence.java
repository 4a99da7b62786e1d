package com.alvotia.core;

/**
 * Marker: evidence of an irregular device was found.
 */
public class IrregularityEvidence implements Marker {

    /**
     * Set once and never changed; the object is immutable.
     */
    private final long bitmap;
    private final DeviceSignals evidence;
    /** Id of the visit (location) the evidence was seen at; null when no visit came. */
    private final String locationId;

    public IrregularityEvidence(long bitmap, DeviceSignals evidence) {
        // Evidence seen with no visit gets a null location id.
        this(bitmap, evidence, null);
    }

    public IrregularityEvidence(long bitmap, DeviceSignals evidence, String locationId) {
        this.bitmap = bitmap;
        this.evidence = evidence;
        this.locationId = locationId;
    }

    public long getBitmap() {
        return bitmap;
    }

    public DeviceSignals getEvidence() {
        return evidence;
    }

    public String getLocationId() {
        return locationId;
    }
}
