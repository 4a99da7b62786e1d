package com.alvotia.core;

import android.content.Context;

/**
 * Keeps the last server time sync in the time provider's preferences.
 */
public class PreferencesFactory {
    private static final String ELAPSED_AT_SYNC = "elapsed_at_sync";
    private static final String WALL_AT_SYNC = "wall_at_sync";
    private static final String SERVER_TIME = "server_time";

    private final Context context;

    public PreferencesFactory(Context context) {
        this.context = context;
    }

    private PrefsManager.PrefsEditor getStorage() {
        // The file is named after the time provider's class name, so anything else opening that
        // name shares its values and its pending writes.
        return PrefsManager.getInstance(context).get(SdkConstants.TimeProviderNames.timeProviderClassName);
    }

    public void save(TimeState state) {
        // save() commits this file's shared editor, so any other writes still pending on it are
        // written along with these three.
        getStorage().putLong(ELAPSED_AT_SYNC, state.getElapsedAtSync())
                .putLong(WALL_AT_SYNC, state.getWallAtSync())
                .putLong(SERVER_TIME, state.getServerTime())
                .save();
    }

    public TimeState load() {
        PrefsManager.PrefsEditor storage = getStorage();
        // A key never saved reads as 0, so before the first save() this returns a state of three
        // zeros.
        return new TimeState(storage.getLongOrZero(ELAPSED_AT_SYNC),
                storage.getLongOrZero(WALL_AT_SYNC),
                storage.getLongOrZero(SERVER_TIME));
    }
}
