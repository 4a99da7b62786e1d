package com.alvotia.core;

import android.content.Context;

/**
 * Holds the application context for the background downloader's pending work.
 */
public class PendingScanController {
    private final Context context;

    public PendingScanController(Context context) {
        // The application context is kept so no activity context is held beyond its lifetime.
        this.context = context.getApplicationContext();
    }
}
