package com.alvotia.core;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Total and available bytes of the internal storage, and the external storage's total when the
 * app may read it.
 */
public class StorageCollector {
    private static final String EXTERNAL_TOTAL = "tes";

    private final Context context;
    private final PermissionChecker permissionChecker;

    public StorageCollector(Context context, PermissionChecker permissionChecker) {
        this.context = context;
        this.permissionChecker = permissionChecker;
    }

    /**
     * A key is left out, not zeroed, when its directory cannot be read, so the map can be empty.
     */
    public Map<String, Serializable> collect() {
        Map<String, Serializable> storage = new HashMap<>();
        StatFs internal = statFs(context.getFilesDir());
        if (internal != null) {
            storage.put(EventKeys.TisKeys.TIS, internal.getTotalBytes());
            storage.put(EventKeys.TisKeys.AII, internal.getAvailableBytes());
        }
        // For external storage only the total is collected, never the available bytes.
        if (permissionChecker.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            StatFs external = statFs(Environment.getExternalStorageDirectory());
            if (external != null) {
                storage.put(EXTERNAL_TOTAL, external.getTotalBytes());
            }
        }
        return storage;
    }

    /**
     * Returns null for a null dir or a path StatFs rejects; callers then skip those keys.
     */
    private static StatFs statFs(File dir) {
        try {
            return dir == null ? null : new StatFs(dir.getPath());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
