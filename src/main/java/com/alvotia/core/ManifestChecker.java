package com.alvotia.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Answers whether the host app's manifest declares a component.
 */
public class ManifestChecker {
    private final Context context;

    public ManifestChecker(Context context) {
        this.context = context;
    }

    public boolean isServiceDeclared(Class<?> serviceClass) {
        try {
            // Only presence matters. getServiceInfo throws NameNotFoundException for an undeclared
            // component, which maps to false; flags 0 asks for no extra data.
            context.getPackageManager().getServiceInfo(new ComponentName(context, serviceClass), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
