package com.alvotia.core;

import android.content.Context;

import com.alvotia.AlvotiaOptions;

/**
 * Composition root that builds every core component once, in dependency order, and exposes each
 * through a getter. Fields are final and set only in the constructor, so the getters always return
 * the same instances.
 */
public class ApplicationCore implements CoreComponents {
    private final AppComponents components;
    private final EventHub eventDispatcher;
    private final Clock keyValueStore;
    private final StandbyBucketSource deviceIdProvider;
    private final PermissionProvider sessionStore;
    private final DeviceInfoProvider deviceInfoProvider;
    private final PermissionChecker permissionChecker;
    private final ConfigStore featureFlags;
    private final LocationProvider locationProvider;
    private final ConfigHolder configHolder;
    private final CheckedRunnable appStateMonitor;
    private final ConsentManager consentManager;
    private final LogRecorder logRecorder;
    private final StateProvider sessionManager;
    private final StateListener eventSender;
    private final ErrorLogger errorReporter;
    private final GeocoderService collectorRegistry;
    private final AnalysisResult sensorHub;
    private final Refreshable backgroundTaskRunner;
    private final DeviceStateProvider deviceStateProvider;
    private final SessionHandler ipCollector;
    private final ScreenTracker screenTracker;
    private final EventTracker sessionCycleManager;
    private final StartStopListener sensorTaskManager;
    private final Stoppable wifiCollector;
    private final BatteryMonitor batteryCollector;
    private final AccessibilityCollector accessibilityCollector;
    private final GpsCollector gpsCollector;
    private final ResultProvider bluetoothCollector;
    private final DataSender dataSender;
    private final ActionCallback locationCollector;
    private final PrefetchManager prefetchManager;
    private final BackgroundDownloader backgroundDownloader;
    private final AppListCollector appListCollector;
    private final AnalysisResult analysisResult;

    public ApplicationCore(Context context, AlvotiaOptions options, AppComponents appComponents) {
        components = appComponents;
        // The remote config store below reads its prefs through AppContext.
        AppContext.setContext(context);

        // Remote config is loaded synchronously before anything else, because the feature flags,
        // the event bus hash and the sensor controller all read from it.
        final RemoteConfigStore remoteConfigStore = new RemoteConfigStore();
        // The result may be null when no config is stored yet; the event bus timestamp below falls
        // back to 0 for that case.
        final RemoteConfigData remoteConfigData = remoteConfigStore.load();
        final RiskSettings riskSettings = appComponents.getRiskSettings();
        final ConfigListener configListener = appComponents.getConfigListener();
        final DeviceSettings deviceSettings = appComponents.getDeviceSettings();

        // The dispatcher is created first because most components below take it as a constructor
        // or builder argument.
        eventDispatcher = new EventDispatcher(context);
        // The bus delivers nothing until its threads are started.
        eventDispatcher.flush();
        keyValueStore = new ServerTimeClock(context, new PreferencesFactory(context));
        deviceIdProvider = new DeviceIdFactory(context);
        sessionStore = new PermissionProviderImpl(context, eventDispatcher);
        sessionStore.register();
        deviceInfoProvider = new DeviceInfoCollector(context);
        permissionChecker = new PermissionCheckerImpl(context);
        // Feature flags wrap the loaded remote config, so anything that reads a flag sees these
        // values unless the store is updated later.
        featureFlags = new JsonOptions(remoteConfigData);
        locationProvider = new InstallerPackageStore(context, deviceSettings);
        configHolder = new ConfigHolderFactory.ConfigHolderBuilder()
                .withFeatureFlags(featureFlags)
                .withEventDispatcher(eventDispatcher)
                .build();

        // The listener is given the flags only after they exist and before any collector that
        // takes the listener is built.
        configListener.applyConfig(featureFlags);

        appStateMonitor = new ConnectivityCheckTask(
                context,
                featureFlags
        );

        // Consent and opt-out state are read from persisted options once here and passed into the
        // consent manager as its starting state.
        final OptionsManager optionsManager = OptionsManager.getInstance(context);
        final Consent consent = optionsManager.getConsent();

        // The consent manager must exist before the log recorder, the data collector, the error
        // reporter and the session monitor, which all take it.
        consentManager = new ConsentManagerImpl.ConsentManagerBuilder()
                .withPrivacyConsentRequired(options.isPrivacyConsentRequired())
                .withConsent(consent)
                .withOptOut(optionsManager.isOptOut())
                .withEventDispatcher(eventDispatcher)
                .withOptionsManager(optionsManager)
                .withFeatureFlags(featureFlags)
                .build();

        logRecorder = new PrivacyEventTracker.Builder()
                .withConsentManager(consentManager)
                .withKeyValueStore(keyValueStore)
                .withEventDispatcher(eventDispatcher)
                .build();

        // The session manager depends on consent, the key-value store and the permission provider,
        // so it is built after all of them.
        sessionManager = new DataCollectorImpl.DataCollectorBuilder()
                .withContext(context)
                .withAppId(options.getAppId())
                .withKeyValueStore(keyValueStore)
                .withRiskSettings(riskSettings)
                .withConsentManager(consentManager)
                .withPermissionProvider(sessionStore)
                .withDeviceSettings(deviceSettings)
                .build();

        eventSender = new EventSenderImpl(keyValueStore);

        // Each reporting channel pairs a database config, an endpoint provider for that config's
        // manager id and a request factory tagged with the owning class and module.
        final DatabaseConfig errorNotifierConfig = LogDatabaseConfigs.errorNotifierConfig();
        final ClientInfo clientInfo = configHolder.getClientInfo();
        final ApiEndpointProvider errorNotifierEndpoint = new ApiEndpointProvider(context, errorNotifierConfig.getManagerId());

        final RetryingTaskRunner errorNotifierConfigUpdate = new RetryingTaskRunner.RequestBuilder()
                .withContext(context)
                .withEventDispatcher(eventDispatcher)
                .withManagerId(errorNotifierConfig.getManagerId())
                .withTag(ErrorReporter.class.getName())
                .withModule(Modules.ERROR_REPORTER)
                .withEventCollector(deviceInfoProvider)
                .withKeyValueStore(keyValueStore)
                .withDeviceInfo(CollectorFactory.createForClient())
                .withEndpointProvider(errorNotifierEndpoint)
                .withPermissionProvider(sessionStore)
                .build();

        // The error reporter is built early so later builders such as the collector registry,
        // event bus, session monitor and prefetch manager can report failures through it.
        errorReporter = new ErrorReporter.Builder()
                .withContext(context)
                .withAppId(options.getAppId())
                .withDatabaseConfig(LogDatabaseConfigs.errorNotifierConfig())
                .withClock(keyValueStore)
                .withClientInfo(clientInfo)
                .withConsentManager(consentManager)
                .withEventHub(eventDispatcher)
                .withPermissionChecker(appStateMonitor)
                .withTaskRunner(errorNotifierConfigUpdate)
                .build();
        errorReporter.start();

        collectorRegistry = new CollectorRegistryImpl.CollectorRegistryBuilder()
                .withSessionManager(sessionManager)
                .withEventSender(eventSender)
                .withErrorReporter(errorReporter)
                .withAppStateMonitor(appStateMonitor)
                .withEventDispatcher(eventDispatcher)
                .build();

        // Without stored remote config the timestamp is 0L instead of the config hash.
        final EventBus eventController = new EventBus.ScannerControllerBuilder()
                .withContext(context)
                .withTimestamp(remoteConfigData != null ? remoteConfigData.getConfigHash() : 0L)
                .build();

        // Request info for sensors is derived from the current feature flags at construction time,
        // so later flag changes do not rebuild it.
        final AppInfo sensorRequestInfo = SensorRequestConfig.createRequestInfo(featureFlags);
        final ApiEndpointProvider sensorEndpoint = new ApiEndpointProvider(context, SensorRequestConfig.MANAGER_ID);

        final RetryingTaskRunner networkScannerConfigUpdate = new RetryingTaskRunner.RequestBuilder()
                .withContext(context)
                .withEventDispatcher(eventDispatcher)
                .withManagerId(SensorRequestConfig.MANAGER_ID)
                .withTag(SensorController.class.getName())
                .withModule(Modules.SENSOR_CONTROLLER)
                .withEventCollector(deviceInfoProvider)
                .withKeyValueStore(keyValueStore)
                .withDeviceInfo(sensorRequestInfo)
                .withEndpointProvider(sensorEndpoint)
                .withPermissionProvider(sessionStore)
                .build();

        // The sensor controller keeps the remote config store so it can refresh config through the
        // network scanner request factory.
        sensorHub = new SensorController.Builder()
                .withWorker(eventDispatcher)
                .withRegistry(eventController)
                .withProvider(remoteConfigStore)
                .withScanner(networkScannerConfigUpdate)
                .build();
        // Each fetched config reaches the flags, the server clock and the remote opt-out.
        eventDispatcher.subscribe(RemoteConfigEvent.class, new Subscription<>(AppExecutors.CORE,
                SensorController.getLogTag(), new ChangeCallback<RemoteConfigEvent>() {
            @Override
            public void onChange(RemoteConfigEvent event) {
                featureFlags.setListener(event.getConfig());
                keyValueStore.syncTime(event.getConfig().getServerTimestamp());
                consentManager.setRemoteOptOut(featureFlags.getBoolean("opt_out", false));
            }
        }));

        backgroundTaskRunner = new BackgroundRunner.BackgroundRunnerBuilder()
                .withConfigStore(featureFlags)
                .withEventDispatcher(eventDispatcher)
                .withConfigListener(configListener)
                .build();

        // The device state provider must exist before the scan source that reads from it.
        deviceStateProvider = new PreferenceCache(new PropertiesStore());

        ipCollector = new UserIdentityManager(eventDispatcher, deviceStateProvider, configListener);

        final ScreenClock screenClock = new ScreenClock();
        final IdProvider idProvider = new IdProvider(context);

        screenTracker = new ScreenTrackerImpl.ScreenTrackerBuilder()
                .withContext(context)
                .withScreenClock(screenClock)
                .withKeyValueStore(keyValueStore)
                .withConfigStore(featureFlags)
                .withDeviceIdProvider(idProvider)
                .withDebugEnabled(options.isScreenTrackingEnabled())
                .withEventDispatcher(eventDispatcher)
                .build();

        // The error reporter is registered as a dispatcher listener only after it is fully built.
        eventDispatcher.addDispatcherListener(new DispatcherErrorReporter(errorReporter));

        // Primary and secondary session channels differ only in database config, endpoint and the
        // device info collector used; both share the SessionMonitor tag and module.
        final DatabaseConfig primarySessionConfig = LogDatabaseConfigs.analyticsConfig();
        final ApiEndpointProvider primarySessionEndpoint = new ApiEndpointProvider(context, primarySessionConfig.getManagerId());

        final RetryingTaskRunner primarySessionTaskRunner = new RetryingTaskRunner.RequestBuilder()
                .withContext(context)
                .withEventDispatcher(eventDispatcher)
                .withManagerId(primarySessionConfig.getManagerId())
                .withTag(SessionMonitor.class.getName())
                .withModule(Modules.SESSION_MONITOR)
                .withEventCollector(deviceInfoProvider)
                .withKeyValueStore(keyValueStore)
                .withDeviceInfo(CollectorFactory.createForPrimarySession())
                .withEndpointProvider(primarySessionEndpoint)
                .withPermissionProvider(sessionStore)
                .build();

        final DatabaseConfig secondarySessionConfig = LogDatabaseConfigs.criticalEventsConfig();
        final ApiEndpointProvider secondarySessionEndpoint = new ApiEndpointProvider(context, secondarySessionConfig.getManagerId());

        final RetryingTaskRunner secondarySessionTaskRunner = new RetryingTaskRunner.RequestBuilder()
                .withContext(context)
                .withEventDispatcher(eventDispatcher)
                .withManagerId(secondarySessionConfig.getManagerId())
                .withTag(SessionMonitor.class.getName())
                .withModule(Modules.SESSION_MONITOR)
                .withEventCollector(deviceInfoProvider)
                .withKeyValueStore(keyValueStore)
                .withDeviceInfo(CollectorFactory.createForSecondarySession())
                .withEndpointProvider(secondarySessionEndpoint)
                .withPermissionProvider(sessionStore)
                .build();

        // The session monitor needs both session request factories plus consent, session and
        // config state, so it comes after all of them.
        sessionCycleManager = new SessionMonitor.SessionMonitorBuilder()
                .withContext(context)
                .withErrorReporter(errorReporter)
                .withEventDispatcher(eventDispatcher)
                .withKeyValueStore(keyValueStore)
                .withConsentManager(consentManager)
                .withSessionManager(sessionManager)
                .withUserStore(deviceStateProvider)
                .withAppStateMonitor(appStateMonitor)
                .withConfigHolder(configHolder)
                .withPrimaryTaskRunner(primarySessionTaskRunner)
                .withSecondaryTaskRunner(secondarySessionTaskRunner)
                .build();

        sensorTaskManager = new SensorTaskScheduler(eventDispatcher, new SensorTaskStore(keyValueStore, idProvider), featureFlags);
        // The app coming to the foreground or going to the background begins or ends a user session.
        eventDispatcher.subscribe(DrmEvent.class, new Subscription<>(AppExecutors.CORE,
                SensorTaskScheduler.class.getSimpleName(), new ChangeCallback<DrmEvent>() {
            @Override
            public void onChange(DrmEvent event) {
                if (ScreenTrackerImpl.FOREGROUND.equals(event.getAppState())) {
                    sensorTaskManager.onStart();
                } else {
                    sensorTaskManager.onStop();
                }
            }
        }));

        wifiCollector = new WifiCollectorImpl.WifiCollectorBuilder()
                .withEventDispatcher(eventDispatcher)
                .withAppInfo(sessionManager)
                .withKeyValueStore(keyValueStore)
                .build();

        // A single battery state instance is shared by the battery collector and, through it, by
        // the device identity collector.
        final BatteryState batteryState = new BatteryState();

        batteryCollector = new BatteryMonitor.BatteryMonitorBuilder()
                .withContext(context)
                .withBatteryState(batteryState)
                .build();

        accessibilityCollector = new SystemSettingsDeviceInfo(context, new AccessibilityService(context));

        gpsCollector = new GpsCollectorImpl(context);

        bluetoothCollector = new BluetoothCollectorImpl(context, sessionStore);

        // One Bluetooth state provider is shared by the device identity collector and the event
        // collector so both read the same state.
        final BluetoothState bluetoothStateProvider = new BluetoothState(context, sessionStore);

        final DeviceDisplayInfoProvider displayInfoProvider = new DeviceDisplayInfoProvider(context);

        final NetworkCollectorStore networkInfoCollectorStore = new NetworkCollectorStore(
                deviceSettings,
                new NetworkInfoSource(context),
                featureFlags);

        final NetworkInfoHolder networkInfoHolder = new NetworkInfoHolder(networkInfoCollectorStore);

        // The device identity collector aggregates the battery, accessibility, display, network,
        // location and Bluetooth sources built above, so it must come after them.
        final DeviceIdentityCollector deviceIdentityCollector = new DeviceIdentityCollector.DeviceIdentityCollectorBuilder()
                .withContext(context)
                .withRuntime(Runtime.getRuntime())
                .withDeviceSettings(deviceSettings)
                .withBluetoothState(bluetoothStateProvider)
                .withBatteryState(batteryCollector)
                .withAccessibilityCollector(accessibilityCollector)
                .withDisplayInfo(displayInfoProvider)
                .withConfigStore(featureFlags)
                .withNetworkInfoHolder(networkInfoHolder)
                .withKeyValueStore(keyValueStore)
                .withLocationProvider(locationProvider)
                .withContextInfo(new ContextInfo())
                .withPortChecker(new PortAvailabilityChecker())
                .build();

        dataSender = new IrregularityDetector.Builder()
                .setEvidenceCollector(deviceIdentityCollector)
                .setContext(context)
                .setEventStream(eventDispatcher)
                .setConfigStore(featureFlags)
                .build();

        final LocationHistoryReader locationHistoryReader = LocationHistoryReader.builder()
                .setContext(context)
                .setLogger(errorReporter)
                .setStore(deviceSettings)
                .build();

        // The event collector reuses the same GPS, battery, accessibility, display and data sender
        // instances as the rest of the core, not new copies.
        final EventCollector eventCollector = new EventCollector.EventCollectorBuilder()
                .withWifiInfo(new RingerInfoCollector(context))
                .withNfcStateProvider(new NfcStateProvider(context))
                .withLocationHistoryReader(locationHistoryReader)
                .withDeviceInfoCollector(new DeviceInfoCollector(context))
                .withBatteryCollector(batteryCollector)
                .withDisplayInfo(displayInfoProvider)
                .withGpsCollector(gpsCollector)
                .withSystemProperties(new SystemPropertiesCollector(context))
                .withStorageCollector(new StorageCollector(context, permissionChecker))
                .withNetworkStats(new NetworkStatsCollector(context))
                .withAccessibilityCollector(accessibilityCollector)
                .withSensorCollector(new SensorCollector(context))
                .withBluetoothState(bluetoothStateProvider)
                .withBluetoothCollector(bluetoothCollector)
                .withDataSender(dataSender)
                .withDeviceSettings(deviceSettings)
                .withSensorSampler(new SensorSampler())
                .build();

        final AppInfo locationRequestInfo = LocationRequestConfig.createRequestInfo(featureFlags);
        final ApiEndpointProvider locationEndpoint = new ApiEndpointProvider(context, LocationRequestConfig.MANAGER_ID);

        final RetryingTaskRunner locationTaskRunner = new RetryingTaskRunner.RequestBuilder()
                .withContext(context)
                .withEventDispatcher(eventDispatcher)
                .withManagerId(LocationRequestConfig.MANAGER_ID)
                .withTag(LocationCollectorListener.class.getName())
                .withModule(Modules.LOCATION_COLLECTOR)
                .withEventCollector(deviceInfoProvider)
                .withKeyValueStore(keyValueStore)
                .withDeviceInfo(locationRequestInfo)
                .withEndpointProvider(locationEndpoint)
                .withPermissionProvider(sessionStore)
                .build();

        // The location collector context ties location reporting to the session monitor, so the
        // session monitor must already exist.
        final LocationCollectorContext collectorContext = new LocationCollectorContext.Builder()
                .withEventTracker(sessionCycleManager)
                .withSessionManager(sessionManager)
                .withKeyValueStore(keyValueStore)
                .build();

        locationCollector = new LocationCollectorListener.LocationCollectorListenerBuilder()
                .withEventDispatcher(eventDispatcher)
                .withCollectorContext(collectorContext)
                .withTaskRunner(locationTaskRunner)
                .withEventCollector(eventCollector)
                .withContext(context)
                .withConfigStore(featureFlags)
                .withPermissionProvider(sessionStore)
                .withScreenTracker(screenTracker)
                .withDeviceInfoProvider(deviceInfoProvider)
                .withDeviceStateStore(new DeviceStateStore(context, errorReporter))
                .build();

        prefetchManager = PrefetchManagerImpl.builder()
                .withContext(context)
                .withEventDispatcher(eventDispatcher)
                .withErrorReporter(errorReporter)
                .withPrefetchSettings(PrefetchSettings.getInstance(context))
                .build();

        // The background downloader must exist before the app list API handler that takes it.
        backgroundDownloader = new BackgroundDownloaderImpl(eventDispatcher, new PendingScanController(context));

        final AppListApiHandler appListApiHandler = new AppListApiHandler.AppListApiHandlerBuilder()
                .withContext(context)
                .withConsentManager(consentManager)
                .withPermissionProvider(sessionStore)
                .withScanSource(ipCollector)
                .withBackgroundDownloader(backgroundDownloader)
                .build();

        appListCollector = new AppListCollectorImpl.AppListCollectorBuilder()
                .withContext(context)
                .withApiHandler(appListApiHandler)
                .withAppListSource(new AppListSource())
                .build();

        // Built last since no other component here depends on it.
        analysisResult = AnalysisResultImpl.builder()
                .withContext(context)
                .withEventDispatcher(eventDispatcher)
                .withPermissionChecker(permissionChecker)
                .withConfigStore(featureFlags)
                .build();
    }

    @Override
    public Stoppable getWifiCollector() {
        return wifiCollector;
    }

    @Override
    public PermissionProvider getSessionStore() {
        return sessionStore;
    }

    @Override
    public ConsentManager getEventRecorder() {
        return consentManager;
    }

    @Override
    public AnalysisResult getSensorHub() {
        return sensorHub;
    }

    @Override
    public ActionCallback getLocationCollector() {
        return locationCollector;
    }

    @Override
    public ConfigHolder getConfigHolder() {
        return configHolder;
    }

    @Override
    public AppListCollector getAppListCollector() {
        return appListCollector;
    }

    @Override
    public DeviceStateProvider getDeviceStateProvider() {
        return deviceStateProvider;
    }

    @Override
    public DataSender getDataSender() {
        return dataSender;
    }

    @Override
    public LogRecorder getLogRecorder() {
        return logRecorder;
    }

    @Override
    public BackgroundDownloader getBackgroundDownloader() {
        return backgroundDownloader;
    }

    @Override
    public StandbyBucketSource getDeviceIdProvider() {
        return deviceIdProvider;
    }

    @Override
    public ScreenTracker getScreenTracker() {
        return screenTracker;
    }

    @Override
    public BatteryMonitor getBatteryCollector() {
        return batteryCollector;
    }

    @Override
    public Clock getKeyValueStore() {
        return keyValueStore;
    }

    @Override
    public StateListener getEventSender() {
        return eventSender;
    }

    @Override
    public StartStopListener getSensorTaskManager() {
        return sensorTaskManager;
    }

    @Override
    public GeocoderService getCollectorRegistry() {
        return collectorRegistry;
    }

    @Override
    public AppComponents getAppComponents() {
        return components;
    }

    @Override
    public ConfigStore getFeatureFlags() {
        return featureFlags;
    }

    @Override
    public GpsCollector getGpsCollector() {
        return gpsCollector;
    }

    @Override
    public CheckedRunnable getAppStateMonitor() {
        return appStateMonitor;
    }

    @Override
    public AccessibilityCollector getAccessibilityCollector() {
        return accessibilityCollector;
    }

    @Override
    public PrefetchManager getPrefetchManager() {
        return prefetchManager;
    }

    @Override
    public ErrorLogger getErrorReporter() {
        return errorReporter;
    }

    @Override
    public PermissionChecker getPermissionChecker() {
        return permissionChecker;
    }

    @Override
    public LocationProvider getLocationProvider() {
        return locationProvider;
    }

    @Override
    public DeviceInfoProvider getDeviceInfoProvider() {
        return deviceInfoProvider;
    }

    @Override
    public StateProvider getSessionManager() {
        return sessionManager;
    }

    @Override
    public AnalysisResult getAnalysisResult() {
        return analysisResult;
    }

    @Override
    public EventHub getEventDispatcher() {
        return eventDispatcher;
    }

    @Override
    public Refreshable getBackgroundTaskRunner() {
        return backgroundTaskRunner;
    }

    @Override
    public EventTracker getSessionCycleManager() {
        return sessionCycleManager;
    }

    @Override
    public SessionHandler getIpCollector() {
        return ipCollector;
    }

    @Override
    public ResultProvider getBluetoothCollector() {
        return bluetoothCollector;
    }
}
