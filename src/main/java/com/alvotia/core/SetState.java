package com.alvotia.core;

import java.util.Set;

/**
 * Snapshot of a set of strings, such as the installed packages.
 */
public class SetState implements StateSnapshot {

    private final Set<String> items;

    public SetState(Set<String> items) {
        // The set is stored as passed, not copied, so later changes to it show in the snapshot.
        this.items = items;
    }
}
