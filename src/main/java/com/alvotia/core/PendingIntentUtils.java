package com.alvotia.core;

import android.app.PendingIntent;

/**
 * PendingIntent flags for the running platform.
 */
public final class PendingIntentUtils {

    private PendingIntentUtils() {
    }

    /** Android 12 refuses a PendingIntent without a mutability flag; the SDK's own are immutable. */
    public static int resolveFlags(int flags) {
        // FLAG_IMMUTABLE exists from API 23 on; on older versions the flags are returned
        // unchanged.
        return CoreUtils.isSdkAtLeast23() ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }
}
