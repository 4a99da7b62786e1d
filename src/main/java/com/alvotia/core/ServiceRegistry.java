package com.alvotia.core;

/**
 * The location-side components built once by ServiceLocator.
 */
public interface ServiceRegistry {
    TrackerLifecycle eventDispatcher();

    EventBroker eventBroker();

    EventListener sessionRegistry();

    StateCallback2 deviceDataManager();

    ResourceManager resourceManager();

    ReportManager reportManager();

    BitmapStore policyManager();

    Lifecycle3 trackingManager();

    LocalizationListener uploadManager();

    Callback2 notificationHandler();

    LocalizationSubscriber sdkTransport();

    LocationProvider2 eventStore();

    ContextHelper contextHelper();

    AppComponents sdkConfig();

    SensorStateStore analyticsRecorder();

    VisitTracker visitTracker();

    VoidCallback lifecycleManager();

    FeatureToggleApi visitsSettings();

    LocationSource eventTracker();

    OnCompleteListener locationTracker();

    StateProvider2 storage();

    PermissionState dataContext();

    ClientInfo clientInfo();
}
