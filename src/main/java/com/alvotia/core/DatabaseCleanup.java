package com.alvotia.core;

import android.content.Context;

import java.util.List;

/**
 * Deletes legacy databases by name.
 */
public final class DatabaseCleanup {

    private DatabaseCleanup() {
    }

    /** A task that deletes each named database; a missing one is skipped. */
    public static Runnable deleteDatabases(final Context context, final List<String> names) {
        return new Runnable() {
            @Override
            public void run() {
                for (String name : names) {
                    // deleteDatabase returns false for a missing name and the loop moves on.
                    context.deleteDatabase(name);
                }
            }
        };
    }
}
