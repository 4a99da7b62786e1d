package com.alvotia.core;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.UUID;

/**
 * Tells a fresh install, an upgrade and a restore from backup apart. The app's own data keeps the
 * first-install time and an installation id; restored data carries the time of another install,
 * which differs from the one the system reports for this install.
 */
public class InstallStore {

    private static final String PREFS_NAME = "com.alvotia.core.install.InstallStateDb";
    private static final String INSTALLATION_ID_KEY = "installation_id";

    /**
     * Sets the process-wide context that getBackupDetectionEvent reads.
     */
    public InstallStore(Context context) {
        AppContext.setContext(context);
    }

    public BackupDetectionEvent getBackupDetectionEvent() {
        try {
            Context context = AppContext.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            PrefsManager.PrefsEditor prefs = PrefsManager.getInstance(context).get(PREFS_NAME);
            boolean known = prefs.contains(EventKeys.StorageKeys.FINTS);
            // Null on a fresh install, which is what the event reports as the first-install time
            // then.
            Long savedFirstInstall = known ? prefs.getLong(EventKeys.StorageKeys.FINTS, 0) : null;
            String installationId = prefs.getString(INSTALLATION_ID_KEY, null);
            String state;
            // Order matters: a backup is detected before an upgrade, because restored data also
            // carries another install's update time.
            if (!known)
                state = EventKeys.InstallTypeKeys.FRESH_INSTALL;
            else if (savedFirstInstall != info.firstInstallTime)
                state = EventKeys.InstallTypeKeys.BACKUP;
            else if (prefs.getLong(EventKeys.StorageKeys.LUPTS, 0) != info.lastUpdateTime)
                state = EventKeys.InstallTypeKeys.UPGRADE;
            else
                return BackupDetectionEvent.createNone();

            // The installation id survives only an upgrade that already had one. A fresh install
            // or a restore gets a new id.
            boolean newInstallation = !EventKeys.InstallTypeKeys.UPGRADE.equals(state) || installationId == null;
            prefs.putLong(EventKeys.StorageKeys.FINTS, info.firstInstallTime)
                    .putLong(EventKeys.StorageKeys.LUPTS, info.lastUpdateTime)
                    .putString(INSTALLATION_ID_KEY, newInstallation ? UUID.randomUUID().toString() : installationId)
                    .save();
            return BackupDetectionEvent.builder()
                    .withState(state)
                    .withFirstInstallTimestamp(savedFirstInstall)
                    .withSystemSavedTimestamp(info.firstInstallTime)
                    .withPreviousInstallationId(EventKeys.InstallTypeKeys.BACKUP.equals(state) ? installationId : null)
                    .build();
        } catch (Exception e) {
            return BackupDetectionEvent.createError(e);
        }
    }
}
