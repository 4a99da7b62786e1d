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

    /** Makes the engine run on the given core; the start sets it once. */
    public void setCore(CoreComponents core) {
        this.core = core;
    }

    public boolean isRunning() {
        return core != null;
    }

    public long currentTimeMillis() {
        return core.getKeyValueStore().getTimeMillis();
    }

    public String currentTimeZone() {
        return core.getKeyValueStore().getTimeZoneId();
    }

    public void post(Marker event) {
        core.getEventDispatcher().register(event);
    }

    /**
     * The permissions the host app's manifest requests; null when it requests none.
     */
    public String[] getRequestedPermissions() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS)
                    .requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static EventHub getEventDispatcher() {
        return INSTANCE.core.getEventDispatcher();
    }

    public static ErrorLogger getErrorReporter() {
        return INSTANCE.core.getErrorReporter();
    }

    public static StateProvider stateProvider() {
        return INSTANCE.core.getSessionManager();
    }

    public static ConsentManager consentManager() {
        return INSTANCE.core.getEventRecorder();
    }

    public static StateListener stateListener() {
        return INSTANCE.core.getEventSender();
    }

    public static Clock clock() {
        return INSTANCE.core.getKeyValueStore();
    }

    public static CheckedRunnable executor() {
        return INSTANCE.core.getAppStateMonitor();
    }

    public static StandbyBucketSource deviceIdProvider() {
        return INSTANCE.core.getDeviceIdProvider();
    }

    public static PermissionProvider permissionProvider() {
        return INSTANCE.core.getSessionStore();
    }

    public static DataSender dataSender() {
        return INSTANCE.core.getDataSender();
    }

    public static EventTracker eventTracker() {
        return INSTANCE.core.getSessionCycleManager();
    }

    public static DeviceInfoProvider deviceInfoProvider() {
        return INSTANCE.core.getDeviceInfoProvider();
    }

    public static AccessibilityCollector accessibilityCollector() {
        return INSTANCE.core.getAccessibilityCollector();
    }

    public static ConfigStore configStore() {
        return INSTANCE.core.getFeatureFlags();
    }

    public static GeocoderService getGeocoder() {
        return INSTANCE.core.getCollectorRegistry();
    }

    /** Keeps the user id and address (UserIdentityManager). */
    public static SessionHandler sessionHandler() {
        return INSTANCE.core.getIpCollector();
    }

    public static LocationProvider locationProvider() {
        return INSTANCE.core.getLocationProvider();
    }

    public static DeviceSettings deviceSettings() {
        return INSTANCE.core.getAppComponents().getDeviceSettings();
    }

    public static ScreenTracker screenTracker() {
        return INSTANCE.core.getScreenTracker();
    }
}
