package com.alvotia.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Package-manager facts about this app and the device: install time, installer and installed
 * packages.
 */
public class DeviceSettings {

    private final Context context;

    public DeviceSettings(Context context) {
        // Prefers the application context, so holding this object never holds an activity. The
        // given context is used only when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Turns one of this app's manifest components on or off, without killing the app. */
    public void setComponentEnabled(boolean enabled, Class<?> component) {
        // DONT_KILL_APP keeps the running process alive after the change. The component is
        // resolved against this app's own package.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Time this app was last installed or updated; null when the package manager cannot tell.
     */
    public Long getInstallTime() {
        try {
            // lastUpdateTime equals the first install time until the app is updated, and moves
            // forward on each update.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getInstallerPackage() throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        // getInstallerPackageName is deprecated from API 30 (R), so newer devices read the install
        // source info. Both calls may give null when no installer was recorded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return packageManager.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
        }
        return packageManager.getInstallerPackageName(context.getPackageName());
    }

    /**
     * Names of the installed packages, system packages only when includeSystemApps is set.
     */
    public Set<String> readSet(boolean includeSystemApps) {
        Set<String> packages = new HashSet<>();
        // Flags 0 asks for basic package info only. From API 30, package visibility rules can
        // shorten this list.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // A package without application info counts as non-system, so it is kept even when
            // system apps are excluded.
            boolean system = info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (includeSystemApps || !system) {
                packages.add(info.packageName);
            }
        }
        return packages;
    }

    /**
     * The last known location of each location provider, only of the enabled ones when
     * enabledOnly is set; null when location access is refused.
     */
    public List<LocationSample> loadSamples(boolean enabledOnly) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<LocationSample> samples = new ArrayList<>();
        try {
            // A SecurityException from any provider drops the samples already gathered, and the
            // method returns null.
            for (String provider : locationManager.getProviders(enabledOnly)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    // Coordinates are stored as decimal strings. The elapsed realtime goes from
                    // nanoseconds to milliseconds, for example 5,000,000,000 ns becomes 5000 ms.
                    samples.add(new LocationSample(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
                            location.getTime(), TimeUnit.NANOSECONDS.toMillis(location.getElapsedRealtimeNanos())));
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return samples;
    }
}
