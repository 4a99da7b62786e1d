package com.alvotia.core;

import java.util.Collection;

/**
 * The cell towers seen in one scan.
 */
public class MobileNetworkScan {

    private final Collection<CellInfo> cells;
    private final long timestamp;

    public MobileNetworkScan(Collection<CellInfo> cells) {
        // Without a time, the timestamp is 0.
        this(cells, 0);
    }

    /** The cells with the time they were seen at. */
    public MobileNetworkScan(Collection<CellInfo> cells, long timestamp) {
        this.cells = cells;
        this.timestamp = timestamp;
    }

    public Collection<CellInfo> getCells() {
        return cells;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Equality uses the cells only, so two scans of the same cells taken at different times are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MobileNetworkScan && java.util.Objects.equals(cells, ((MobileNetworkScan) o).cells);
    }

    @Override
    public int hashCode() {
        // A null cell collection hashes to 0, matching Objects.equals treating two nulls as equal.
        return cells != null ? cells.hashCode() : 0;
    }
}
