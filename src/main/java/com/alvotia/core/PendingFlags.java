package com.alvotia.core;

import android.app.PendingIntent;

/**
 * PendingIntent flags for intents the system fills in (Play services adds the geofence or
 * activity extras), which must be mutable from API 31 on.
 */
public final class PendingFlags {

    private PendingFlags() {
    }

    public static int of(int flags) {
        // Below API 31 the flags pass unchanged, since FLAG_MUTABLE doesn't exist there.
        return CoreUtils.isSdkAtLeast31() ? flags | PendingIntent.FLAG_MUTABLE : flags;
    }
}
