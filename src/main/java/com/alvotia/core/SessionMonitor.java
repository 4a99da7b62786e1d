package com.alvotia.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Tracks analytics events: keeps one uploader per log (events on the primary channel, critical
 * events on the secondary one), and uploads the events handed to start(), the bus's analytics
 * markers among them (made by an EventFactory), each with the user request params and the event
 * metadata; the user's id and address go with every batch. Nothing but the privacy event, which
 * tells the server of the opt-out, is tracked while the user or the SDK is opted out.
 */
public class SessionMonitor implements EventTracker {
    private static final String TAG = SessionMonitor.class.getSimpleName();
    /**
     * Bus markers and the two-argument start() both use these options.
     */
    private static final UploadOptions PERSIST = new UploadOptions.Builder().withPersist(true).build();
    /** For an event whose tracking needs no answer. */
    static final CompletionListener UNTRACKED = new CompletionListener() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onError(CoreException exception) {
        }
    };

    private final Context context;
    private final ErrorLogger errorReporter;
    private final EventHub eventDispatcher;
    private final Clock clock;
    private final ConsentManager consentManager;
    private final StateProvider sessionManager;
    private final DeviceStateProvider userStore;
    private final EventFactory eventFactory = new EventFactory();
    private final List<EventBatchProcessor> serializers = new ArrayList<>();
    /**
     * One id per monitor, shared by every event it tracks.
     */
    private final String appSessionId = UUID.randomUUID().toString();
    /**
     * This map is filled once in the constructor. If the package lookup fails it stays empty, and
     * events carry no app version.
     */
    private final Map<String, Serializable> appVersion = new HashMap<>();
    private final EventUploader primaryUploader;
    private final EventUploader secondaryUploader;
    private boolean started;
    /**
     * Once set, stopped is never cleared, so after stop() resume() never starts the uploaders
     * again.
     */
    private boolean stopped;

    private SessionMonitor(SessionMonitorBuilder builder) {
        context = builder.context;
        errorReporter = builder.errorReporter;
        eventDispatcher = builder.eventDispatcher;
        clock = builder.keyValueStore;
        consentManager = builder.consentManager;
        sessionManager = builder.sessionManager;
        userStore = builder.userStore;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion.put(EventKeys.EventMetadataKeys.APP_VERSION_CODE, info.versionCode);
            MapUtils.put(appVersion, EventKeys.EventMetadataKeys.APP_VERSION_NAME, info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's version stays unknown.
        }
        ClientInfo clientInfo = builder.configHolder.getClientInfo();
        primaryUploader = uploader(LogDatabaseConfigs.analyticsConfig(), builder.primaryTaskRunner, clientInfo, builder.appStateMonitor);
        secondaryUploader = uploader(LogDatabaseConfigs.criticalEventsConfig(), builder.secondaryTaskRunner, clientInfo, builder.appStateMonitor);
        // addUserData walks the serializers list, so it must run after both uploaders exist; run
        // earlier, one log would miss the user data.
        addUserData();
        // On the thread of start(), so a change goes with the events tracked after it.
        eventDispatcher.subscribe(UserInfoChangedEvent.class, new Subscription<>(Modules.SESSION_MONITOR, TAG,
                new ChangeCallback<UserInfoChangedEvent>() {
                    @Override
                    public void onChange(UserInfoChangedEvent event) {
                        addUserData();
                    }
                }));
        // Markers the factory turns into null are not tracked. The rest are tracked with PERSIST,
        // and their outcome is ignored.
        new CollectorRegistry(eventDispatcher, new EventProcessor() {
            @Override
            public TrackedEvent process(Marker marker) {
                TrackedEvent event = eventFactory.process(marker);
                if (event != null) start(event, PERSIST, UNTRACKED);
                return event;
            }
        }).execute();
        // The uploaders start as soon as the monitor is built.
        resume();
    }

    /** The user's id and address, as the host last set them, go with every batch. */
    private void addUserData() {
        HashMap<String, Serializable> user = new HashMap<>();
        // Both keys are always present, null unless the store holds a value to put over them.
        user.put(EventKeys.UserKeys.USER_ID, null);
        user.put(EventKeys.UserKeys.USER_ADDRESS, null);
        user.putAll(userStore.getSubset(EventKeys.UserKeys.USER_ID, EventKeys.UserKeys.USER_ADDRESS));
        for (EventBatchProcessor serializer : serializers) serializer.addCommonData(user);
    }

    private EventUploader uploader(DatabaseConfig config, RetryingTaskRunner taskRunner, ClientInfo clientInfo, CheckedRunnable checks) {
        // verbose takes precedence over sampled: verbose gives 102, sampled but not verbose gives
        // 101, neither gives 100.
        EventBatchProcessor serializer = new EventBatchSerializer(clientInfo.isVerbose() ? 102 : clientInfo.isSampled() ? 101 : 100);
        serializers.add(serializer);
        EventsClient client = new EventsClient.Builder()
                .setContext(context)
                .setEventsConfig(clientInfo)
                .setProcessor(serializer)
                .setRequestor(new EventCache.Builder().withContext(context).withRegistry(new TaskContext()).withPermissionChecker(checks).build())
                .setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable e) {
                        errorReporter.reportError(TAG, e, Modules.SESSION_MONITOR, false);
                    }
                })
                .setEventsOptions(config)
                .setEventStream(eventDispatcher)
                .build();
        client.registerListeners();
        return new EventUploader.Builder()
                .withContext(context)
                .withTaskRunner(taskRunner)
                .withClientInfo(clientInfo)
                .withEventsClient(client)
                .withErrorSink(new ErrorSinkBuilder().withContext(context).withClientInfo(clientInfo)
                        .withDatabaseConfig(config).withLogger(errorReporter).build())
                .withEventBus(eventDispatcher)
                .build();
    }

    private synchronized void resume() {
        if (started || stopped) return;
        started = true;
        primaryUploader.start();
        secondaryUploader.start();
    }

    @Override
    public void start(TrackedEvent event, CompletionListener listener) {
        start(event, PERSIST, listener);
    }

    /**
     * The event goes to the critical events log when its sdk is that log's name, else to the
     * events log; the user request params and the event metadata go with its values.
     */
    @Override
    public void start(final TrackedEvent event, final UploadOptions options, final CompletionListener listener) {
        // This undoes a pause(), so tracking an event restarts sending. After stop() it does
        // nothing.
        resume();
        eventDispatcher.runWithCallback(TAG, Modules.SESSION_MONITOR, new Runnable() {
            @Override
            public void run() {
                synchronized (SessionMonitor.this) {
                    // && binds tighter than ||. So stopped rejects every event, the privacy event
                    // too, while an opt-out rejects all but the privacy event.
                    if (stopped || (consentManager.isOptedOut() || consentManager.isSdkOptedOut())
                            && !EventKeys.EventTypeNames.PRIVACY_EVENT.equals(event.getEventType())) {
                        listener.onError(new CoreException(TAG + ": event tracking is off"));
                        return;
                    }
                }
                long now = clock.getTimeMillis();
                // The params are copied, so the puts below leave the session manager's map
                // unchanged.
                Map<String, Serializable> values = new HashMap<>(sessionManager.getParams().getValues());
                values.put(EventKeys.EventMetadataKeys.EVENT_ID, UUID.randomUUID().toString());
                values.put(EventKeys.EventMetadataKeys.EVENT_TIME_ZONE, clock.getTimeZoneId());
                values.put(EventKeys.EventMetadataKeys.APP_SESSION_ID, appSessionId);
                values.put(EventKeys.EventMetadataKeys.SDK_CODE_VERSION, SdkVersion.VERSION_CODE);
                values.putAll(appVersion);
                // Event values override the metadata above. Type and timestamp are put after them,
                // so no event value can replace those two.
                values.putAll(event.getEventValues());
                values.put(EventKeys.EventMetadataKeys.EVENT_TYPE, event.getEventType());
                values.put(EventKeys.EventMetadataKeys.EVENT_TIMESTAMP, now);
                // A null sdk goes to the primary log.
                boolean critical = SdkConstants.LogNames.criticalEventsLogsName.equals(event.getSdk());
                // The listener gets exactly one call, onComplete or onError.
                try {
                    (critical ? secondaryUploader : primaryUploader)
                            .upload(eventFactory.create(now, values, event.getEventType()), options);
                    listener.onComplete();
                } catch (CoreException e) {
                    listener.onError(e);
                }
            }
        });
    }

    /** Stops sending; events are still kept and go out once an event is tracked again. */
    @Override
    public synchronized void pause() {
        // This only halts the uploaders; stopped is untouched, so the next tracked event resumes
        // them.
        if (!started) return;
        started = false;
        primaryUploader.stop();
        secondaryUploader.stop();
    }

    @Override
    public synchronized void stop() {
        // pause() must run before stopped is set while started is still true, or the uploaders
        // would keep running.
        pause();
        stopped = true;
    }

    /** Posts each server error on the bus as an ErrorEvent. */
    @Override
    public ContextCallback getResult() {
        return new ContextCallback() {
            @Override
            public void onComplete(Context context, ErrorResponse error) {
                // A null error means success, and nothing is posted.
                if (error != null) eventDispatcher.register(new ErrorEvent(error));
            }
        };
    }

    public static class SessionMonitorBuilder {
        private Context context;
        private ErrorLogger errorReporter;
        private EventHub eventDispatcher;
        private Clock keyValueStore;
        private ConsentManager consentManager;
        private StateProvider sessionManager;
        private DeviceStateProvider userStore;
        private CheckedRunnable appStateMonitor;
        private ConfigHolder configHolder;
        private RetryingTaskRunner primaryTaskRunner;
        private RetryingTaskRunner secondaryTaskRunner;

        public SessionMonitorBuilder withContext(Context context) { this.context = context; return this; }
        public SessionMonitorBuilder withErrorReporter(ErrorLogger errorReporter) { this.errorReporter = errorReporter; return this; }
        public SessionMonitorBuilder withEventDispatcher(EventHub eventDispatcher) { this.eventDispatcher = eventDispatcher; return this; }
        public SessionMonitorBuilder withKeyValueStore(Clock keyValueStore) { this.keyValueStore = keyValueStore; return this; }
        public SessionMonitorBuilder withConsentManager(ConsentManager consentManager) { this.consentManager = consentManager; return this; }
        public SessionMonitorBuilder withSessionManager(StateProvider sessionManager) { this.sessionManager = sessionManager; return this; }
        /** Where the host's user id and address are kept. */
        public SessionMonitorBuilder withUserStore(DeviceStateProvider userStore) { this.userStore = userStore; return this; }
        public SessionMonitorBuilder withAppStateMonitor(CheckedRunnable appStateMonitor) { this.appStateMonitor = appStateMonitor; return this; }
        public SessionMonitorBuilder withConfigHolder(ConfigHolder configHolder) { this.configHolder = configHolder; return this; }
        public SessionMonitorBuilder withPrimaryTaskRunner(RetryingTaskRunner primaryTaskRunner) { this.primaryTaskRunner = primaryTaskRunner; return this; }
        public SessionMonitorBuilder withSecondaryTaskRunner(RetryingTaskRunner secondaryTaskRunner) { this.secondaryTaskRunner = secondaryTaskRunner; return this; }

        public SessionMonitor build() {
            return new SessionMonitor(this);
        }
    }
}
