package com.alvotia.core;

/**
 * An item carried by an EntryBatch or ItemBatch.
 */
public interface BatchItem {
}
