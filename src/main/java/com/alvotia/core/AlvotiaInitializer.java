package com.alvotia.core;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.alvotia.AlvotiaOptions;

import java.util.Collections;

/**
 * Starts the SDK: from the host app with its options, or for work that arrives while its process
 * may be starting.
 */
public final class AlvotiaInitializer {
    private static final String TAG = LogTags.forClass(AlvotiaInitializer.class);

    private AlvotiaInitializer() {
    }

    /**
     * Off the caller's thread: starts the task once the SDK runs; a task the SDK cannot serve is
     * stopped, which releases what it holds.
     */
    public static void initializeSdkAsync(final Context context, final StartStop task) {
        AppContext.setContext(context);
        RequestPipeline.builder().setScheduler(Scheduler.getInstance()).setRunnable(new Runnable() {
            @Override
            public void run() {
                // A process woken in the background starts with the options the host's start
                // stored.
                initializeSdk(context, null);
                // When initializeSdk found no app id the engine is not running, and the task is
                // stopped.
                if (Engine.getInstance().isRunning()) {
                    task.start();
                } else {
                    task.stop();
                }
            }
        }).submit();
    }

    /**
     * Starts the SDK once; later calls return at once. Without an app id (in the options or
     * stored from an earlier start) the SDK stays off.
     */
    public static synchronized void initializeSdk(Context context, AlvotiaOptions options) {
        // The method is synchronized, so two starts never run at once.
        if (Engine.getInstance().isRunning()) {
            return;
        }
        // Taken before the migrations, so the reported duration includes them.
        final long startedAt = SystemClock.elapsedRealtime();
        // The application context is used from here on, so an activity passed in is not held.
        final Context app = context.getApplicationContext();
        AppContext.setContext(app);
        // Both migrations run before resolveOptions reads the stored options.
        DataMigrations.runMigrations(app);
        LocationDataMigrator.migrate(app);
        final AlvotiaOptions resolved = OptionsManager.getInstance(app).resolveOptions(options);
        // When no usable app id is found, nothing below is set up and the engine stays not
        // running.
        if (resolved == null || CoreUtils.isNullOrEmpty(resolved.getAppId())) {
            Logger.error("Alvotia SDK not started: no app id in the options");
            return;
        }
        CoreHolder.initialize(app, resolved.getAppId());

        final AppComponents components = new AppComponents() {
            private final DeviceSettings deviceSettings = new DeviceSettings(app);
            private final RiskSettings density = new DisplayDensityProvider(app);

            @Override
            public RiskSettings getRiskSettings() {
                return density;
            }

            @Override
            public ConfigListener getConfigListener() {
                return BackgroundServiceController.getJobScheduler();
            }

            @Override
            public DeviceSettings getDeviceSettings() {
                return deviceSettings;
            }
        };
        final ApplicationCore core = new ApplicationCore(app, resolved, components);
        Engine.getInstance().setCore(core);
        // No activity has started in this process yet: the app is in the background until one
        // does (DrmEvent), and location may be used as far as the background permissions allow.
        core.getSessionStore().setBackgroundMode();
        // Built from the same context, options and components as the core.
        final ServiceLocator locator = new ServiceLocator(app, resolved, components);

        // Core modules: remote config, analysis, background flags, user identity, privacy events,
        // install state.
        core.getSensorHub().start();
        core.getSensorHub().enable();
        core.getAnalysisResult().start();
        core.getAnalysisResult().enable();
        core.getBackgroundTaskRunner().refresh();
        core.getIpCollector().start();
        core.getLogRecorder().subscribe();
        core.getLogRecorder().scheduleEvaluation();
        core.getLocationCollector().execute();
        InstallEventHandler.builder().setContext(app).setErrorReporter(core.getErrorReporter())
                .setEventBus(core.getEventDispatcher()).setStore(new InstallStore(app)).build().onComplete();

        // Location side: irregularity reports, standby buckets, installed packages, visits.
        locator.eventDispatcher().start();
        locator.eventDispatcher().enable();
        locator.resourceManager().start();
        locator.resourceManager().startCollecting();
        locator.trackingManager().start();
        locator.policyManager().register();
        BackgroundServiceController.getInstance().start();

        // Wake-ups: the wake-up receiver and the visit predictor's jobs. A wake-up (the predictor's
        // alarm, a boot, an activity transition) is answered with a localization, its origin as
        // the reason; the predictor's mode request with the prediction mode of the config.
        core.getEventDispatcher().subscribe(WakeUpTriggerEvent.class, new Subscription<>(AppExecutors.CORE, TAG,
                new ChangeCallback<WakeUpTriggerEvent>() {
                    @Override
                    public void onChange(WakeUpTriggerEvent event) {
                        locator.sessionRegistry().onEvent(event.getAlarmOrigin(), event.getTriggerType(),
                                BackgroundServiceController.getInstance());
                    }
                }));
        core.getEventDispatcher().subscribe(VisitsModeRequest.class, new Subscription<>(AppExecutors.CORE, TAG,
                new ChangeCallback<VisitsModeRequest>() {
                    @Override
                    public void onChange(VisitsModeRequest request) {
                        PredictionConfig mode = PredictionModeJson.fromConfig(core.getFeatureFlags());
                        // When the config holds no prediction mode, the default PredictionConfig
                        // is sent, so the requester is always answered.
                        core.getEventDispatcher().registerWithListeners(new PredictionModeEvent(mode != null ? mode : new PredictionConfig()),
                                Collections.singleton(request.getListenerAttributes()));
                    }
                }));
        // Scheduled only after the wake-up subscription above is in place.
        BackgroundWakeup.schedule(components.getDeviceSettings(), resolved, core.getFeatureFlags());
        PredictionScheduler predictor = new PredictionScheduler.SchedulerBuilder(app, core.getEventDispatcher())
                .setClock(core.getKeyValueStore())
                .setConfig(core.getFeatureFlags())
                .setJobScheduler(components.getConfigListener())
                .setNetworkState(core.getEventRecorder())
                .setPowerState(locator.dataContext())
                .setStore(locator.analyticsRecorder())
                .build();
        predictor.onStart();
        // The predictor is started and resumed straight away; there is no pause in between.
        predictor.onResume();

        // The start is complete: a first localization, when location may be used and the device
        // is online.
        locator.lifecycleManager().onComplete();
        // The start's own duration, all of it on the main thread when the host started it there.
        long took = SystemClock.elapsedRealtime() - startedAt;
        // Example: a start taking 120 ms on the main thread reports (120, 120), and on a worker
        // thread (120, 0).
        core.getEventDispatcher().register(new TimingData(took,
                Looper.myLooper() == Looper.getMainLooper() ? took : 0L, AppExecutors.CORE.getName()));
    }
}
