/*
 * Resolves the app's installer package name and caches it in a named preferences store, together
 * with the install or update time it was read for. resolveInstallerPackage reads the cached time
 * and name first, then queries DeviceSettings. It writes new values only when the reported time is
 * newer than the cached one and a non-null name came back. Each single-key load or save that
 * throws removes that key instead of propagating.
 */
package com.alvotia.core;

import android.content.Context;

public class InstallerPackageStore implements LocationProvider {

    @SuppressWarnings("unused")
    private static final String TAG = LogTags.forClass(InstallerPackageStore.class);

    public static final String PREFS_NAME = "com.alvotia.core.packagemanager.InstallerPackageDb";

    public static final String KEY_LAST_UPDATE_TIME = "last_update_time";

    public static final String KEY_INSTALLER_PACKAGE_NAME = "installer_package_name";

    public static final String KEY_ERROR = "error";

    private final DeviceSettings installerInfo;

    public InstallerPackageStore(Context context, DeviceSettings installerInfo) {
        // Stores the context globally; getPrefs reads it back through AppContext on every call.
        AppContext.setContext(context);

        this.installerInfo = installerInfo;
    }

    private PrefsManager.PrefsEditor getPrefs() {
        return PrefsManager.getInstance(AppContext.getContext()).get(PREFS_NAME);
    }

    @Override
    public String resolveInstallerPackage() {
        long lastUpdateTime = loadLastUpdateTime();

        String previousInstallerPackageName = loadInstallerPackageName();

        String installerPackageName;

        Long appUpdateTime = installerInfo.getInstallTime();

        try {
            installerPackageName = installerInfo.getInstallerPackage();
        } catch (Throwable throwable) {
            if (appUpdateTime == null) {
                clearPrefs();

                return InstallerPackageStore.KEY_ERROR;
            } else {
                return previousInstallerPackageName;
            }
        }

        // Example: cached time 1000 and reported time 1000 returns the cached name, even if the
        // lookup now gives a different one. Reported time 1200 falls through and saves both 1200
        // and the new name. A null time skips this check and saves only the name.
        if (appUpdateTime != null && appUpdateTime <= lastUpdateTime) {
            return previousInstallerPackageName;
        }

        if (installerPackageName == null) {
            // return the last saved value (or null)
            return previousInstallerPackageName;
        }

        if (appUpdateTime != null) {
            saveLastUpdateTime(appUpdateTime);
        }

        saveInstallerPackageName(installerPackageName);

        return installerPackageName;
    }

    public void saveLastUpdateTime(long lastUpdateTime) {
        try {
            getPrefs().putLong(KEY_LAST_UPDATE_TIME, lastUpdateTime).save();
        } catch (Throwable saveLastUpdateTimeException) {
            getPrefs().removeKey(KEY_LAST_UPDATE_TIME).save();
        }
    }

    public void saveInstallerPackageName(String installerPackageName) {
        try {
            getPrefs().putString(KEY_INSTALLER_PACKAGE_NAME, installerPackageName).save();
        } catch (Throwable putException) {
            getPrefs().removeKey(KEY_INSTALLER_PACKAGE_NAME).save();
        }
    }

    public void clearPrefs() {
        getPrefs().clearAll();
    }

    public String loadInstallerPackageName() {
        try {
            return getPrefs().getString(KEY_INSTALLER_PACKAGE_NAME, null);
        } catch (Throwable getStringException) {
            getPrefs().removeKey(KEY_INSTALLER_PACKAGE_NAME).save();

            return null;
        }
    }

    /**
     * Returns 0 when nothing is stored, so any positive reported time counts as newer on first
     * use.
     */
    public long loadLastUpdateTime() {
        try {
            return getPrefs().getLong(KEY_LAST_UPDATE_TIME, 0);
        } catch (Throwable getLongException) {
            getPrefs().removeKey(KEY_LAST_UPDATE_TIME).save();

            return 0;
        }
    }
}
