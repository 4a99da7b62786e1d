package com.alvotia.core;

/**
 * The running core's components, as built by ApplicationCore.
 */
public interface CoreComponents {
    /**
     * Each getter returns the component of its declared type; go by the return type, not the
     * method name, to know what a component is.
     */
    EventHub getEventDispatcher();

    ErrorLogger getErrorReporter();

    StateProvider getSessionManager();

    ConsentManager getEventRecorder();

    StateListener getEventSender();

    Clock getKeyValueStore();

    CheckedRunnable getAppStateMonitor();

    StandbyBucketSource getDeviceIdProvider();

    PermissionProvider getSessionStore();

    DataSender getDataSender();

    EventTracker getSessionCycleManager();

    DeviceInfoProvider getDeviceInfoProvider();

    ConfigStore getFeatureFlags();

    LocationProvider getLocationProvider();

    GeocoderService getCollectorRegistry();

    AppComponents getAppComponents();

    /**
     * getSensorHub and getAnalysisResult share the type AnalysisResult; whether they return one
     * object is up to the implementation.
     */
    AnalysisResult getSensorHub();

    AnalysisResult getAnalysisResult();

    ConfigHolder getConfigHolder();

    SessionHandler getIpCollector();

    DeviceStateProvider getDeviceStateProvider();

    LogRecorder getLogRecorder();

    ScreenTracker getScreenTracker();

    Refreshable getBackgroundTaskRunner();

    StartStopListener getSensorTaskManager();

    PermissionChecker getPermissionChecker();

    PrefetchManager getPrefetchManager();

    BackgroundDownloader getBackgroundDownloader();

    AppListCollector getAppListCollector();

    Stoppable getWifiCollector();

    BatteryMonitor getBatteryCollector();

    GpsCollector getGpsCollector();

    AccessibilityCollector getAccessibilityCollector();

    ResultProvider getBluetoothCollector();

    ActionCallback getLocationCollector();
}
