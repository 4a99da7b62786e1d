package com.alvotia.core;

import android.content.Context;

/**
 * The prefetch settings, one per process, kept in their own prefs file.
 */
public final class PrefetchSettings {
    private static final String PREFS_NAME = "com.alvotia.core.prefetch.PrefetchSettings";
    private static PrefetchSettings instance;

    private final PrefsManager.PrefsEditor prefs;

    private PrefetchSettings(Context context) {
        prefs = PrefsManager.getInstance(context).get(PREFS_NAME);
    }

    /**
     * The first caller's context builds the only instance and later contexts are ignored;
     * synchronized keeps two threads from building two.
     */
    public static synchronized PrefetchSettings getInstance(Context context) {
        if (instance == null) instance = new PrefetchSettings(context);
        return instance;
    }
}
