package com.alvotia.core;

import android.content.Context;

/**
 * Static permission checks for callers that hold only a context.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** Whether the activity recognition permissions PermissionProviderImpl requires are granted. */
    public static boolean hasActivityPermission(Context context) {
        // hasActivityRecognition never reads the null bus; the constructor still sets the
        // process-wide context as a side effect.
        return new PermissionProviderImpl(context, null).hasActivityRecognition();
    }
}
