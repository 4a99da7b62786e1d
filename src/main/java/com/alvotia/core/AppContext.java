package com.alvotia.core;

import android.content.Context;

/**
 * Holds the application context for the parts of the SDK that have no context of their own.
 */
public final class AppContext {
    private static volatile Context context;

    private AppContext() {
    }

    public static void setContext(Context context) {
        if (context != null) {
            // Keeps the application context so that a passed activity is not held. A null argument
            // leaves the stored context as it was.
            Context appContext = context.getApplicationContext();
            AppContext.context = appContext != null ? appContext : context;
        }
    }

    public static Context getContext() {
        return context;
    }
}
