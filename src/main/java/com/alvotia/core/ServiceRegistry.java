package com.alvotia.core;

/**
 * The location-side components built once by ServiceLocator.
 */
public interface ServiceRegistry {
    /**
     * Each accessor is named by role, not by its type. Go by the return type when wiring.
     */
    TrackerLifecycle eventDispatcher();

    EventBroker eventBroker();

    EventListener sessionRegistry();

    OperationCallback deviceDataManager();

    ResourceManager resourceManager();

    ReportManager reportManager();

    BitmapStore policyManager();

    StartStopReset trackingManager();

    LocalizationListener uploadManager();

    ActionCallback notificationHandler();

    LocalizationSubscriber sdkTransport();

    VisitsServerApi eventStore();

    ContextHelper contextHelper();

    AppComponents sdkConfig();

    SensorStateStore analyticsRecorder();

    VisitTracker visitTracker();

    VoidCallback lifecycleManager();

    FeatureToggleApi visitsSettings();

    LocationSource eventTracker();

    OnCompleteListener locationTracker();

    StateSnapshotProvider storage();

    PermissionState dataContext();

    ClientInfo clientInfo();
}
