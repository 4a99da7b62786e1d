/*
 * Stores the SDK version in a preferences file named by the prefixed key for persistentModel,
 * resolved through PrefsManager. Saving a version first wipes the whole file.
 */
package com.alvotia.core;

import android.annotation.SuppressLint;
import android.content.Context;

public final class PersistentModelPrefs {

    private static final String SDK_VERSION_KEY = "sdk_version";
    private static final String PERSISTENT_MODEL_NAME = getKey("persistentModel");

    private static PrefsManager.PrefsEditor getPrefs(Context context) {
        return PrefsManager.getInstance(context).get(PERSISTENT_MODEL_NAME);
    }

    private static String prefixKey(String key) {
        return "com.inlocomedia." + key;
    }

    @SuppressLint("CommitPrefEdits")
    public static synchronized void saveSdkVersion(Context context, int version) {
        // The version is written only if clearAll reports success, and every other entry in the
        // file is removed before it.
        if (clearPrefs(context)) {
            getPrefs(context).putInt(SDK_VERSION_KEY, version).save();
        }
    }

    public static String getKey(String key) {
        return prefixKey(key);
    }

    private static boolean clearPrefs(Context context) {
        return getPrefs(context).clearAll();
    }

}
