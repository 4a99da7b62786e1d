package com.alvotia.core;

/**
 * A snapshot of device state handed out by a StateSnapshotProvider; each kind carries its own values.
 */
public interface StateSnapshot {
}
