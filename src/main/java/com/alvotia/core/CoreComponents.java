package com.alvotia.core;

/**
 * The running core's components, as built by ApplicationCore.
 */
public interface CoreComponents {
    EventDispatcher2 getEventDispatcher();

    Logger2 getErrorReporter();

    StateProvider getSessionManager();

    ConsentManager getEventRecorder();

    StateListener getEventSender();

    Clock getKeyValueStore();

    CheckedRunnable getAppStateMonitor();

    DeviceIdProvider2 getDeviceIdProvider();

    PermissionProvider getSessionStore();

    DataSender getDataSender();

    EventTracker getSessionCycleManager();

    DeviceInfoProvider getDeviceInfoProvider();

    ConfigStore getFeatureFlags();

    LocationProvider getLocationProvider();
}
