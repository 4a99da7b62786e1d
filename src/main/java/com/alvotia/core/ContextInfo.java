package com.alvotia.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The host app's package name, version, first install and last update times.
 */
public class ContextInfo {

    public Map<String, Serializable> collect(Context context) {
        Map<String, Serializable> info = new HashMap<>();
        // Put before the lookup so the package name is present even when the lookup below fails.
        info.put(EventKeys.EpnKeys.EPN, context.getPackageName());
        try {
            // Flags 0: only the basic package fields are read.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            MapUtils.put(info, EventKeys.EpnKeys.EPV, packageInfo.versionName);
            info.put(EventKeys.EpnKeys.FIT, packageInfo.firstInstallTime);
            info.put(EventKeys.EpnKeys.LUT, packageInfo.lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            // Only the package name is known.
        }
        return info;
    }
}
