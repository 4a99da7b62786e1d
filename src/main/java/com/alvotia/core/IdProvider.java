package com.alvotia.core;

import android.content.Context;

import java.util.UUID;

/**
 * Makes screen ids, and keeps the user session id in prefs so that the session goes on across
 * process restarts until the user has been away longer than the timeout.
 */
public class IdProvider {
    private static final String PREFS_NAME = "com.alvotia.core.screens.IdProvider";
    private static final String KEY_SESSION_ID = "user_session_id";
    private static final String KEY_LAST_SEEN = "user_session_last_seen";

    private final PrefsManager.PrefsEditor prefs;

    public IdProvider(Context context) {
        prefs = PrefsManager.getInstance(context).get(PREFS_NAME);
    }

    public String newId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The stored session id when it was last seen at most timeout ms before now, else a new one;
     * either way it is marked seen at now.
     */
    public synchronized String userSessionId(long now, long timeout) {
        // Read raw so that a missing id comes back as null rather than a default.
        String id = prefs.getStringRaw(KEY_SESSION_ID);
        // The bound is inclusive. Example: last seen at 1000 with timeout 300000 keeps the id at
        // now 301000 and makes a new one at 301001. A missing last-seen time reads as 0.
        if (id == null || now - prefs.getLongOrZero(KEY_LAST_SEEN) > timeout) {
            id = newId();
            prefs.putString(KEY_SESSION_ID, id);
        }
        // Marked seen even when the id is kept, so each call pushes the timeout forward.
        markSeen(now);
        return id;
    }

    /** Marks the user session seen at now, so the timeout counts from then. */
    public synchronized void markSeen(long now) {
        prefs.putLong(KEY_LAST_SEEN, now).save();
    }
}
