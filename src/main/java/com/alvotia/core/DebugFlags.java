package com.alvotia.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the SDK runs inside a debuggable build of the host app.
 */
public final class DebugFlags {
    private DebugFlags() {
    }

    /** Debug output is on when the host app is debuggable. */
    public static boolean isEnabled() {
        Context context = AppContext.getContext();
        // No context yet counts as not debuggable, so isProduction is true until a context is set.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isProduction() {
        return !isEnabled();
    }
}
