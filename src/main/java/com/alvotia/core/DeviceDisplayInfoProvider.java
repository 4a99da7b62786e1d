/*
 * Reports the device's display as a DisplayInfo snapshot: display id, a resolution string and a
 * density bucket name. The constructor stores the application context in AppContext, and each
 * helper reads it back to reach Resources or the WindowManager. Each lookup catches its own
 * exceptions, so a failing one yields null, or "unknown" for density, instead of aborting
 * getSessionState. getSessionId supplies the resolution that getSessionState passes to
 * withResolution.
 */
package com.alvotia.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

public class DeviceDisplayInfoProvider implements SessionProvider {

    public static final String TAG = LogTags.forClass(DeviceDisplayInfoProvider.class);
    /**
     * Prefix for densities that match none of the named constants; for example, 560 dpi gives
     * "density-560".
     */
    private static final String densityPrefix = "density-";

    public DeviceDisplayInfoProvider(Context appContext) {
        // The context must be set up before any getter runs, because every lookup goes through
        // AppContext.getContext().
        AppContext.setContext(appContext);
    }

    private String getDensityBucket() {
        try {
            final Resources resources = AppContext.getContext().getResources();
            if (resources != null) {
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                // A default-constructed DisplayMetrics has densityDpi 0, so this path ends in the
                // default branch with "density-0".
                if (displayMetrics == null) {
                    displayMetrics = new DisplayMetrics();
                }
                switch (displayMetrics.densityDpi) {
                    case DisplayMetrics.DENSITY_LOW:
                        return "ldpi";
                    case DisplayMetrics.DENSITY_MEDIUM:
                        return "mdpi";
                    case DisplayMetrics.DENSITY_TV:
                        return "tvdpi";
                    case DisplayMetrics.DENSITY_HIGH:
                        return "hdpi";
                    case DisplayMetrics.DENSITY_XHIGH:
                        return "xhdpi";
                    case DisplayMetrics.DENSITY_400:
                        return "xmhdpi";
                    case DisplayMetrics.DENSITY_XXHIGH:
                        return "xxhdpi";
                    case DisplayMetrics.DENSITY_XXXHIGH:
                        return "xxxhdpi";
                    default:
                        return densityPrefix + displayMetrics.densityDpi;
                }
            }
        } catch (Exception e) {
        }

        // Reached when Resources is null or an exception was swallowed.
        return "unknown";
    }

    private String getDisplayId() {
        Display display;
        String displayId = null;

        try {
            final WindowManager windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                display = windowManager.getDefaultDisplay();
                if(display != null) {
                    // The int id becomes a string, e.g. 0 gives "0"; it stays null when the window
                    // manager or default display is unavailable.
                    displayId = String.valueOf(display.getDisplayId());
                }
            }
        } catch (Throwable ignored) {
        }

        return displayId;
    }

    @Override
    public String getSessionId() {
        Display display;
        String sessionId = null;

        try {
            final WindowManager windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                // API 30 and up reads the maximum window bounds, API 17 to 29 reads the default
                // display's real metrics, and below 17 the id stays null.
                if (CoreUtils.isSdkAtLeast30()) {
                    final WindowMetrics windowMetrics = windowManager.getMaximumWindowMetrics();
                    // Height comes first: bounds 2400 high and 1080 wide give "2400x1080".
                    sessionId = windowMetrics.getBounds().height() + "x" + windowMetrics.getBounds().width();
                } else if (CoreUtils.isSdkAtLeast17()) {
                    display = windowManager.getDefaultDisplay();
                    DisplayMetrics realMetrics = new DisplayMetrics();
                    if(display != null) {
                        display.getRealMetrics(realMetrics);
                        sessionId = realMetrics.heightPixels + "x" + realMetrics.widthPixels;
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        return sessionId;
    }

    @Override
    public DisplayInfo getSessionState() {
        return new DisplayInfo.Builder()
                .withDisplayId(getDisplayId())
                .withResolution(getSessionId())
                .withDensity(getDensityBucket())
                .build();
    }
}
