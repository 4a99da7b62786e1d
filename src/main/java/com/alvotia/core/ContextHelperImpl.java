package com.alvotia.core;

import android.content.Context;

/**
 * The ContextHelper over the application context.
 */
public class ContextHelperImpl implements ContextHelper {
    private final Context context;

    public ContextHelperImpl(Context context) {
        // Keeps the application context rather than the caller's, so no activity is held.
        this.context = context.getApplicationContext();
    }
}
