package com.alvotia.core;

/**
 * An item carried by an EntryBatch or ItemBatch.
 */
public interface BatchItem {
    /** Unique among the items of one batch, e.g. the geofence id. */
    String getId();
}
