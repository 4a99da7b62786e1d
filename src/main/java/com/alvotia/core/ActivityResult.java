package com.alvotia.core;

import java.util.Collection;

/**
 * Marker with the activity detected at a scan, the cells it saw and the scan's time.
 */
public class ActivityResult implements Marker {
    private final long timestamp;
    private final ActivityInfo activityInfo;
    private final Collection<CellInfo> cells;

    public ActivityResult(long timestamp, ActivityInfo activityInfo, Collection<CellInfo> cells) {
        this.timestamp = timestamp;
        this.activityInfo = activityInfo;
        // The collection is kept as given, so later changes by the caller show through getCells.
        this.cells = cells;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    /** The mobile network cells seen at the scan. */
    public Collection<CellInfo> getCells() {
        return cells;
    }
}
