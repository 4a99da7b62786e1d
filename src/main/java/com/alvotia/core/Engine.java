package com.alvotia.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Static door to the running core's components. The engine runs once its core is set.
 */
public final class Engine {
    private static final Engine INSTANCE = new Engine();

    private volatile CoreComponents core;

    private Engine() {
    }

    public static Engine getInstance() {
        return INSTANCE;
    }

    public boolean isRunning() {
        return core != null;
    }

    /**
     * The permissions the app's manifest requests; null when the package manager cannot tell.
     */
    public String[] getRequestedPermissions() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static EventDispatcher2 getEventDispatcher() {
        return INSTANCE.core.getEventDispatcher();
    }

    public static Logger2 getErrorReporter() {
        return INSTANCE.core.getErrorReporter();
    }
}
