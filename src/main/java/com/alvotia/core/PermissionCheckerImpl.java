package com.alvotia.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Asks the platform whether this process holds the permission.
 */
public class PermissionCheckerImpl implements PermissionChecker {
    private final Context context;

    public PermissionCheckerImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isGranted(String permission) {
        // Checks this process's own pid and uid, so it reports what this app holds, not what a
        // calling app holds.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
