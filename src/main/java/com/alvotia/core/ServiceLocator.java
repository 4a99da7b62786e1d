/*
 * Builds the whole graph of core SDK services once and hands them out through the ServiceRegistry
 * getters. The constructor pulls shared dependencies such as the event hub, clock, state provider,
 * consent manager and config store from Engine's static accessors. It then constructs each service
 * with builders, feeding earlier results into later ones. Construction order matters: a service
 * must be assigned before any later builder that reads it, and the getters return the fields set
 * here.
 */
package com.alvotia.core;

import android.content.Context;

import com.alvotia.AlvotiaOptions;

public final class ServiceLocator implements ServiceRegistry {

    private static final boolean enabled = true;

    private final AppComponents sdkConfig;

    private final StateSnapshotProvider storage;

    private final VisitsServerApi eventStore;

    private final FeatureToggleApi visitsSettings;

    private final ClientInfo clientInfo;

    private final PermissionState dataContext;

    private final LocationSource eventTracker;

    private final VisitTracker visitTracker;

    private final OperationCallback deviceDataManager;

    private final ContextHelper contextHelper;

    private final SensorStateStore analyticsRecorder;

    private final LocalizationListener uploadManager;

    private final ActionCallback notificationHandler;

    private final StartStopReset trackingManager;

    private final BitmapStore policyManager;

    private final LocalizationSubscriber sdkTransport;

    private final EventListener sessionRegistry;

    private final OnCompleteListener locationTracker;

    private final VoidCallback lifecycleManager;

    private final ResourceManager resourceManager;

    private final ReportManager reportManager;

    private final TrackerLifecycle eventDispatcher;

    private final EventBroker eventBroker;

    /**
     * Most Engine accessors are called once and their results shared. The event tracker,
     * permission provider, consent manager and clock are also called again inside later builders,
     * instead of reusing these locals.
     */
    public ServiceLocator(Context ctx, AlvotiaOptions options, AppComponents sdkConfig) {
        this.sdkConfig = sdkConfig;
        EventHub eventDispatcher = Engine.getEventDispatcher();
        ErrorLogger logger = Engine.getErrorReporter();
        StateProvider stateProvider = Engine.stateProvider();
        ConsentManager consentManager = Engine.consentManager();
        StateListener stateListener = Engine.stateListener();
        Clock clock = Engine.clock();
        CheckedRunnable broker = Engine.executor();
        DeviceSettings installerInfo = Engine.deviceSettings();
        StandbyBucketSource deviceIdProvider = Engine.deviceIdProvider();
        PermissionProvider activityProvider = Engine.permissionProvider();
        ScreenTracker screenMetrics = Engine.screenTracker();
        DataSender locationManager = Engine.dataSender();
        EventTracker eventSource = Engine.eventTracker();
        DeviceInfoProvider deviceMetrics = Engine.deviceInfoProvider();
        ConfigStore appConfiguration = Engine.configStore();
        LocationProvider installerPackageName = Engine.locationProvider();
        // Taken from the sdkConfig argument, not from Engine. It goes to the state callback and
        // the localization service.
        ConfigListener integrationConfig = sdkConfig.getConfigListener();

        // sensorsState, stateTimeSource and the other locals built below are not kept as fields;
        // they live only inside the services they are passed to.
        SensorsStateRepository sensorsState = new SensorsStateRepositoryImpl(ctx);
        StateTimeSource stateTimeSource = new StateTimeSource(stateProvider, clock);
        // storage is later handed to trackingManager as its package source, so it must be built
        // before that.
        this.storage = new SetStorage(ctx, installerInfo);
        // The visits request client is later given to the localization service as its location
        // provider.
        this.eventStore = new VisitRequestClient.ClientBuilder()
                .setContext(ctx)
                .setSender(stateListener)
                .setNetworkClient(logger)
                .setStateProvider(stateProvider)
                .setExecutor(broker)
                .build();
        // The visits toggle gets three inputs: a runtime override from the options, a remote
        // default from the stored options, and a local default from the config key
        // location_tracking_en, which is true when the key is absent.
        this.visitsSettings = new com.alvotia.core.FeatureToggle.FeatureToggleBuilder()
                .withRuntimeOverride(options.isVisitsEnabledByDefault())
                .withRemoteDefault(OptionsManager.getInstance(ctx)
                .getLocationTrackingEnabled())
                .withLocalDefault(appConfiguration.getBoolean("location_tracking_en", true))
                .build();
        // Each fetched config switches the visits on or off remotely.
        eventDispatcher.subscribe(RemoteConfigEvent.class, new Subscription<>(AppExecutors.CORE, "FeatureToggle",
                new ChangeCallback<RemoteConfigEvent>() {
                    @Override
                    public void onChange(RemoteConfigEvent event) {
                        // A fetched config without location_tracking_en sets the remote flag to
                        // true, so removing the key remotely re-enables visits.
                        visitsSettings.setRemoteEnabled(event.getConfig().getConfig().optBoolean("location_tracking_en", true));
                    }
                }));

        this.clientInfo = new ClientInfoImpl(ctx);
        // dataContext must exist before eventTracker, which reads it as its settings. Both are
        // then shared by the localization service, the lifecycle manager and the event broker.
        this.dataContext = new LocationSignals.Builder()
                .setContext(ctx)
                .setWifiSource(activityProvider)
                .setLocationChecker(locationManager)
                .build();
        this.eventTracker = new SystemLocationSource.Builder()
                .setContext(ctx)
                .setSettings(this.dataContext)
                .build();
        // visitTracker combines the system location source and the data sender. It is shared with
        // the localization service and the event broker.
        visitTracker = new VisitTrackerImpl(eventTracker, locationManager);
        deviceDataManager = new StateCallbackImpl(ctx, integrationConfig);
        this.contextHelper = new ContextHelperImpl(ctx);

        // Built before the localization service, which takes it as its sensor state store.
        this.analyticsRecorder = new PredictionStorage.Builder()
                .setContext(ctx)
                .setLogger(logger)
                .setClock(clock)
                .setConfig(appConfiguration)
                .build();

        // The localization service is the hub many later services depend on. It is the location
        // provider for policyManager and the listener for lifecycleManager, so it must be built
        // before both. Its device info is created by Engine's accessibility collector at this
        // point.
        this.uploadManager = new LocalizationService.LocalizationServiceBuilder()
                .setContext(ctx)
                .setEventBus(eventDispatcher)
                .setLocationSource(eventTracker)
                .setClientInfo(clientInfo)
                .setContextHelper(contextHelper)
                .setPermissionState(this.dataContext)
                .setConsentManager(consentManager)
                .setLocationProvider(this.eventStore)
                .setConfigListener(integrationConfig)
                .setStorage(clock)
                .setSensorStateStore(analyticsRecorder)
                .setVisitTracker(visitTracker)
                .setScreenTracker(screenMetrics)
                .setConfig(appConfiguration)
                .setStateTimeSource(stateTimeSource)
                .setEventTracker(eventSource)
                .setStateProvider(stateProvider)
                .setDeviceInfo(Engine.accessibilityCollector().buildDeviceInfo())
                .build();

        // The backoff policy is built from the same state provider and clock as the rest of the
        // graph.
        notificationHandler = new NotificationHandlerImpl(
                eventDispatcher, new BackoffPolicy(stateProvider, clock));

        trackingManager = new SensorDataCollector.Builder()
                .setStream(eventDispatcher)
                .setSensorState(sensorsState)
                .getUserParams(stateProvider)
                .setPackageSource(this.storage)
                .setConfig(appConfiguration)
                .build();

        // policyManager wraps uploadManager. It is then passed as the event bus to sdkTransport,
        // sessionRegistry, locationTracker and reportManager, and as the bitmap cache of the
        // irregularity tracker, so it must come before all of them.
        policyManager = new LocalizationManager.Builder()
                .withLocationProvider(uploadManager)
                .withEventBus(eventDispatcher)
                .withClock(clock)
                .withScheduler(new TimeoutTaskFactory())
                .withConfig(appConfiguration)
                .build();

        sdkTransport = new LocalizationEmitter.LocalizationEmitterBuilder()
                .withEventBus(policyManager)
                .withDispatcher(eventDispatcher)
                .withFeatureFlags(appConfiguration)
                .build();

        sessionRegistry = new EventListenerImpl.Builder()
                .withEventDispatcher(eventDispatcher)
                .withStateProvider(stateProvider)
                .withDataSender(locationManager)
                .withEventBus(policyManager)
                .withLocationSource(eventTracker)
                .build();

        locationTracker = new ScreenWatcher.Builder()
                .withEventDispatcher(eventDispatcher)
                .withEventBus(policyManager)
                .withScreenTracker(screenMetrics)
                .withConfig(appConfiguration)
                .build();

        // Used only by the lifecycle manager.
        ConnectionHelper connectionHelper = new ConnectionHelper(ctx);
        this.lifecycleManager = new LifecycleCallbackImpl.Builder()
                .withContext(ctx)
                .withEventDispatcher(eventDispatcher)
                .withPermissionState(this.dataContext)
                .withLocalizationListener(uploadManager)
                .withConnectionHelper(connectionHelper)
                .build();

        // Receives the context and event hub through its builder constructor, and the device id
        // provider as its bucket store.
        resourceManager = new StandbyBucketTracker.Builder(ctx, eventDispatcher)
                .setBucketStore(deviceIdProvider)
                .setClock(clock)
                .build();

        reportManager = new ReportManagerImpl.Builder()
                .withEventDispatcher(eventDispatcher)
                .withTracker(Engine.eventTracker())
                .withStateProvider(stateProvider)
                .withClock(clock)
                .withEventSource(Engine.eventTracker())
                .withEventBus(policyManager)
                .withConfig(appConfiguration)
                .build();

        // The irregularity tracker gets its own request runner. appInfo from the config, and an
        // endpoint provider keyed by IrregularityManagerConfig.LOG_TAG, feed a RetryingTaskRunner
        // tagged with IrregularityTracker's class name, which the tracker uses as its scheduler.
        AppInfo appInfo = IrregularityManagerConfig.buildRequest(appConfiguration);
        ApiEndpointProvider endpointProvider = new ApiEndpointProvider(ctx,
            IrregularityManagerConfig.LOG_TAG);
        RetryingTaskRunner taskRunner =
                new RetryingTaskRunner.RequestBuilder()
                .withContext(ctx)
                .withEventDispatcher(eventDispatcher)
                .withManagerId(IrregularityManagerConfig.LOG_TAG)
                .withTag(IrregularityTracker.class.getName())
                .withModule(AppExecutors.DEFAULT)
                .withEventCollector(deviceMetrics)
                .withKeyValueStore(clock)
                .withDeviceInfo(appInfo)
                .withEndpointProvider(endpointProvider)
                .withPermissionProvider(activityProvider)
                .build();

        IrregularityStore irregularityStore = new IrregularityStore(ctx);

        // The field named eventDispatcher holds this irregularity tracker. Inside the constructor,
        // the bare name eventDispatcher means the local EventHub, including in the event broker
        // builder below, while this.eventDispatcher means the field.
        this.eventDispatcher = new IrregularityTracker.Builder()
                .withWorker(eventDispatcher)
                .withEventLog(locationManager)
                .withScheduler(taskRunner)
                .withStore(irregularityStore)
                .withClock(clock)
                .withBitmapCache(policyManager)
                .withSettings(appConfiguration)
                .build();

        // Built last because it draws on most earlier pieces, plus the options object and the
        // installer-name LocationProvider from Engine.
        eventBroker = new EventBrokerImpl.Builder()
                .withContext(ctx)
                .withEventDispatcher(eventDispatcher)
                .withDeviceSettings(installerInfo)
                .withSessionStore(Engine.permissionProvider())
                .withLocationSource(eventTracker)
                .withClientInfo(clientInfo)
                .withVisitTracker(visitTracker)
                .withTimeSource(Engine.clock())
                .withLocationOptions(options)
                .withConsentStore(Engine.consentManager())
                .withStateProvider(stateProvider)
                .withPermissionState(this.dataContext)
                .withLogger(logger)
                .withClock(clock)
                .withConfig(appConfiguration)
                .withScreenTracker(screenMetrics)
                .withLocationProvider(installerPackageName)
                .withContextHelper(contextHelper)
                .withEventSource(Engine.eventTracker())
                .build();
    }

    /**
     * Returns the irregularity tracker stored in the field, not the constructor's event hub. Like
     * every getter here, it returns the instance built in the constructor; nothing is created
     * lazily.
     */
    @Override
    public TrackerLifecycle eventDispatcher() {
        return this.eventDispatcher;
    }

    @Override
    public EventBroker eventBroker() {
        return this.eventBroker;
    }

    @Override
    public EventListener sessionRegistry() {
        return this.sessionRegistry;
    }

    @Override
    public OperationCallback deviceDataManager() {
        return this.deviceDataManager;
    }

    @Override
    public ResourceManager resourceManager() {
        return this.resourceManager;
    }

    @Override
    public ReportManager reportManager() {
        return this.reportManager;
    }

    @Override
    public BitmapStore policyManager() {
        return this.policyManager;
    }

    @Override
    public StartStopReset trackingManager() {
        return this.trackingManager;
    }

    @Override
    public LocalizationListener uploadManager() {
        return this.uploadManager;
    }

    @Override
    public ActionCallback notificationHandler() {
        return this.notificationHandler;
    }

    @Override
    public LocalizationSubscriber sdkTransport() {
        return sdkTransport;
    }

    @Override
    public VisitsServerApi eventStore() {
        return this.eventStore;
    }

    @Override
    public ContextHelper contextHelper(){
        return contextHelper;
    }

    @Override
    public AppComponents sdkConfig() {
        return sdkConfig;
    }

    @Override
    public SensorStateStore analyticsRecorder() {
        return analyticsRecorder;
    }

    @Override
    public VisitTracker visitTracker() {
        return visitTracker;
    }

    @Override
    public VoidCallback lifecycleManager() {
        return lifecycleManager;
    }

    @Override
    public FeatureToggleApi visitsSettings() {
        return visitsSettings;
    }

    @Override
    public LocationSource eventTracker() {
        return eventTracker;
    }

    @Override
    public OnCompleteListener locationTracker() {
        return locationTracker;
    }

    @Override
    public StateSnapshotProvider storage() {
        return storage;
    }

    @Override
    public PermissionState dataContext() {
        return dataContext;
    }

    @Override
    public ClientInfo clientInfo() {
        return clientInfo;
    }
}
