package com.alvotia.core;

import java.util.Collection;

/**
 * The cell towers seen in one scan.
 */
public class MobileNetworkScan {

    private final Collection<CellInfo> cells;

    public MobileNetworkScan(Collection<CellInfo> cells) {
        this.cells = cells;
    }

    public Collection<CellInfo> getCells() {
        return cells;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MobileNetworkScan && java.util.Objects.equals(cells, ((MobileNetworkScan) o).cells);
    }

    @Override
    public int hashCode() {
        return cells != null ? cells.hashCode() : 0;
    }
}
