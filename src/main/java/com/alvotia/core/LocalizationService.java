/*
 * Runs a five-state lifecycle (idle, starting, running, stopping, disabled) around a ModuleWorker
 * that owns the scanning and event-processing modules. Outside requests are posted onto the
 * localization queue with eventBus.runWithCallback. Worker lifecycle events come back through
 * seven Subscriptions that are attached only once registerSubscriptions runs. Requests that arrive
 * while the worker is changing state are parked in the pendingRestart, pendingStop, needsRefresh
 * and pendingCallback fields, then replayed when a worker event arrives. Two DebouncedTimers drive
 * idle suspension and a refresh timeout, and a stored elapsed-realtime stamp limits how often a
 * localization check is dispatched.
 */
package com.alvotia.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocalizationService
    implements LocalizationListener {

  /**
   * Values for state. isActive counts idle, starting and running as active, and the idle timer,
   * suspend and refresh-toggle logic each branch on these values.
   */
  public static final int STATE_IDLE = 0;

  public static final int STATE_STARTING = 1;

  public static final int STATE_RUNNING = 2;

  public static final int STATE_STOPPING = 3;

  public static final int STATE_DISABLED= 4;

  /**
   * Preference key for the last localization's elapsed-realtime stamp; it reads as 0 when never
   * written.
   */
  private static final String TIMESTAMP_KEY = "localization_timestamp";

  private static final boolean LOGGING_ENABLED = true;

  private static final String TAG = LogTags.forClass(LocalizationService.class);

  public final Subscription<LocationChangedEvent> locationSubscription;

  public final Subscription<ListenersUnregisteredEvent> stateSubscription;

  public final Subscription<WorkerStartedEvent> foregroundSubscription;

  public final Subscription<WorkerStoppedEvent> restartSubscription;

  public final Subscription<NoOpComponent> stopSubscription;

  public final Subscription<PrivacyDataEvent> intentSubscription;

  public final Subscription<VisitReadyEvent> localizationSubscription;

  private final EventHub eventBus;

  private final PermissionProvider activityProvider;

  private final ConsentManager consentProvider;

  private final NetworkTracker networkTracker;

  private final Clock storage;

  private final PermissionState permissionState;

  private final VisitsServerApi locationProvider;

  private final ConsentManager consentManager;

  private final ConfigListener configListener;

  private final SensorStateStore sensorStateStore;

  private final DeviceInfo deviceInfo;

  private final ScreenTracker screenTracker;

  private final EventResult eventResult;

  private final ConfigStore config;

  private final ActivityTracker activityTracker;

  private final EventTracker eventTracker;

  private final StateProvider stateProvider;

  /**
   * Maximum age used by requestLocalization. With the default one-minute refresh floor, the check
   * threshold is max(3600000, 60000) = 3600000 ms.
   */
  private static final long SESSION_TIMEOUT = TimeUnit.MINUTES.toMillis(60);

  /**
   * Zero maximum age for requestLocalizationImmediately, so the threshold falls back to the
   * refresh floor: max(0, 60000) = 60000 ms by default.
   */
  private static final long NO_DELAY = TimeUnit.MINUTES.toMillis(0);

  private static final String CLASS_NAME = LocalizationService.class.getSimpleName();

  /**
   * Delay before the refresh timer publishes a RefreshTimeoutEvent, 30000 ms.
   */
  private static final long LOCALIZATION_DELAY = TimeUnit.SECONDS.toMillis(30);

  /**
   * Default for the "min_localization_refresh_inter" config value, 60000 ms. It acts as a floor on
   * every maximum age passed to scheduleLocalizationCheck.
   */
  public static final long MIN_REFRESH_INTERVAL = TimeUnit.MINUTES.toMillis(1);

  /**
   * Default idle timeout, 180000 ms, used when config has no "idle_serv_ls" value.
   */
  private static final long IDLE_TIMEOUT = TimeUnit.MINUTES.toMillis(3);

  /**
   * Owns the modules from createLocalizationComponents. It is built and initialized in the
   * constructor and restarted from onServiceStarted.
   */
  public ModuleWorker worker;

  /**
   * Current lifecycle value, one of the STATE_ constants; as an int field it starts at idle (0).
   */
  public int state;

  /**
   * Stored by handleRefreshToggle. When it is true, resetState or a ListenersUnregisteredEvent
   * outside running and starting submits pendingCallback; runPendingCallback clears it.
   */
  public boolean needsRefresh;

  /**
   * Set when a suspend or refresh toggle arrives during starting. The WorkerStartedEvent handler
   * then suspends instead of staying running.
   */
  public boolean pendingRestart;

  /**
   * True from registerSubscriptions until the next ListenersUnregisteredEvent. It prevents double
   * subscription and tells resetState whether a delegate is registered.
   */
  public boolean initialized;

  /**
   * Set by handleResume when the service is not running. The WorkerStartedEvent handler then calls
   * resumeLocalization once the worker is up.
   */
  public boolean pendingStop;

  /**
   * True after a LocationChangedEvent and cleared on ListenersUnregisteredEvent; its value is
   * carried in each LifecycleProtectedEvent.
   */
  public boolean locationUpdated;

  /**
   * Task handed in by requestLocalizationNow with stopAfter and submitted to the worker by
   * runPendingCallback. The WorkerStartedEvent handler drops it when no refresh is wanted.
   */
  public Runnable pendingCallback;

  /**
   * Created anew in each registerSubscriptions and unregistered in resetState.
   */
  public LifecycleDelegate delegate;

  /**
   * At most one timer of each kind is live, because each schedule method cancels the old timer
   * before storing a new one.
   */
  public DebouncedTimer idleTimer;

  public DebouncedTimer refreshTimer;

  /**
   * Fluent holder for the service's dependencies; build passes the builder to the constructor,
   * which copies each field. eventBus must be set, since the constructor calls fetchResult on it
   * straight away.
   */
  public static class LocalizationServiceBuilder {

    private Context context;

    private EventHub eventBus;

    private PermissionProvider activityProvider;

    private Clock storage;

    private NetworkTracker networkTracker;

    private ConsentManager consentProvider;

    private PermissionState permissionState;

    private VisitsServerApi locationProvider;

    private ConfigListener configListener;

    private ConsentManager consentManager;

    private SensorStateStore sensorStateStore;

    private DeviceInfo deviceInfo;

    private ScreenTracker screenTracker;

    private ConfigStore config;

    private ActivityTracker activityTracker;

    private EventTracker eventTracker;

    private StateProvider stateProvider;

    public LocalizationServiceBuilder() {

    }

    public LocalizationServiceBuilder setContext(Context context) {
      this.context = context;

      return this;
    }

    public LocalizationServiceBuilder setSensorStateStore(SensorStateStore sensorStateStore) {
      this.sensorStateStore = sensorStateStore;

      return this;
    }

    public LocalizationServiceBuilder setNetworkTracker(NetworkTracker networkTracker) {
      this.networkTracker = networkTracker;

      return this;
    }

    public LocalizationServiceBuilder setScreenTracker(ScreenTracker screenTracker) {
      this.screenTracker = screenTracker;

      return this;
    }

    public LocalizationServiceBuilder setActivityTracker(ActivityTracker activityTracker) {
      this.activityTracker = activityTracker;

      return this;
    }

    public LocalizationServiceBuilder setConfig(ConfigStore config) {
      this.config = config;

      return this;
    }

    public LocalizationServiceBuilder setActivityProvider(PermissionProvider activityProvider) {
      this.activityProvider = activityProvider;

      return this;
    }

    public LocalizationServiceBuilder setStorage(Clock storage) {
      this.storage = storage;

      return this;
    }

    public LocalizationServiceBuilder setLocationProvider(VisitsServerApi locationProvider) {
      this.locationProvider = locationProvider;

      return this;
    }

    public LocalizationServiceBuilder setStateProvider(StateProvider stateProvider) {
      this.stateProvider = stateProvider;

      return this;
    }

    public LocalizationServiceBuilder setDeviceInfo(DeviceInfo deviceInfo) {
      this.deviceInfo = deviceInfo;

      return this;
    }

    public LocalizationServiceBuilder setConsentProvider(ConsentManager consentProvider) {
      this.consentProvider = consentProvider;

      return this;
    }

    public LocalizationServiceBuilder setEventBus(EventHub eventBus) {
      this.eventBus = eventBus;

      return this;
    }

    public LocalizationServiceBuilder setConsentManager(ConsentManager consentManager) {
      this.consentManager = consentManager;

      return this;
    }

    public LocalizationServiceBuilder setConfigListener(ConfigListener configListener) {
      this.configListener = configListener;

      return this;
    }

    public LocalizationServiceBuilder setEventTracker(EventTracker eventTracker) {
      this.eventTracker = eventTracker;

      return this;
    }

    public LocalizationServiceBuilder setPermissionState(PermissionState permissionState) {
      this.permissionState = permissionState;

      return this;
    }

    // ServiceLocator hands these over too; the service's modules take none of them.
    private LocationSource locationSource;
    private ClientInfo clientInfo;
    private ContextHelper contextHelper;
    private VisitTracker visitTracker;
    private StateTimeSource stateTimeSource;

    public LocalizationServiceBuilder setLocationSource(LocationSource locationSource) {
      this.locationSource = locationSource;
      return this;
    }

    public LocalizationServiceBuilder setClientInfo(ClientInfo clientInfo) {
      this.clientInfo = clientInfo;
      return this;
    }

    public LocalizationServiceBuilder setContextHelper(ContextHelper contextHelper) {
      this.contextHelper = contextHelper;
      return this;
    }

    public LocalizationServiceBuilder setVisitTracker(VisitTracker visitTracker) {
      this.visitTracker = visitTracker;
      return this;
    }

    public LocalizationServiceBuilder setStateTimeSource(StateTimeSource stateTimeSource) {
      this.stateTimeSource = stateTimeSource;
      return this;
    }

    public LocalizationService build() {

      return new LocalizationService(this);
    }
  }

  public LocalizationService(LocalizationServiceBuilder builder) {
    // Sets the shared context first, because createLocalizationComponents and several callbacks
    // read it back through AppContext.getContext().
    AppContext.setContext(builder.context);

    this.consentProvider = builder.consentProvider;
    this.eventBus = builder.eventBus;
    this.activityProvider = builder.activityProvider;
    this.storage = builder.storage;
    this.networkTracker = builder.networkTracker;
    this.permissionState = builder.permissionState;
    this.locationProvider = builder.locationProvider;
    this.consentManager = builder.consentManager;
    this.configListener = builder.configListener;
    this.sensorStateStore = builder.sensorStateStore;
    this.deviceInfo = builder.deviceInfo;
    this.screenTracker = builder.screenTracker;
    // Both timers are bound to this result, fetched from the bus under the class's simple name.
    this.eventResult = this.eventBus.fetchResult(CLASS_NAME);
    this.config = builder.config;
    this.activityTracker = builder.activityTracker;
    this.eventTracker = builder.eventTracker;
    this.stateProvider = builder.stateProvider;
    // The worker is created only after every dependency field is assigned, since
    // createLocalizationComponents reads them. The subscriptions below are built here but stay
    // unattached until registerSubscriptions.
    this.worker = new ModuleWorker(AppContext.getContext(), eventBus, createLocalizationComponents());
    this.worker.initialize();
    this.locationSubscription = new Subscription<>(
        ConfigFlags.LOCALIZATION_QUEUE, CLASS_NAME, new ChangeCallback<LocationChangedEvent>() {
      @Override
      public void onChange(LocationChangedEvent locationUpdate) {
        // Records the update, then, if still active, publishes a LifecycleProtectedEvent from a
        // worker task.
        locationUpdated = true;
        publishLocationState(LocalizationService.this);
      }
    });

    this.stateSubscription = new Subscription<>(
        ConfigFlags.LOCALIZATION_QUEUE, CLASS_NAME,
        new ChangeCallback<ListenersUnregisteredEvent>() {
      @Override
      public void onChange(
          ListenersUnregisteredEvent stateUpdate) {
        // Listeners are gone, so the next registerSubscriptions must subscribe again and create a
        // fresh delegate.
        initialized = false;
        locationUpdated = false;

        // A running or starting worker is suspended. From idle, stopping or disabled, the only
        // work left is a waiting refresh callback.
        switch (state) {
          case STATE_RUNNING:
          case STATE_STARTING:
            suspendLocalization(LocalizationService.this);
            break;
          default:
            if (needsRefresh) {
              stopLocalization(LocalizationService.this);
            }
        }
      }
    });

    this.foregroundSubscription = new Subscription<>(
        ConfigFlags.LOCALIZATION_QUEUE, CLASS_NAME,
        new ChangeCallback<WorkerStartedEvent>() {
      @Override
      public void onChange(WorkerStartedEvent event) {
        // Starts are ignored while stopping or disabled. Otherwise parked requests are replayed in
        // order. A pending restart suspends. A pending stop goes through resumeLocalization, which
        // now finds the state running and suspends too. With neither, the idle timer is armed.
        if (!isServiceActive(LocalizationService.this)) {
                    return;
                  }

        state = STATE_RUNNING;
        if (pendingRestart) {
                    suspendLocalization(LocalizationService.this);
                  } else if (pendingStop) {
                    resumeLocalization(LocalizationService.this);
                  } else {
                    scheduleIdleTimer(LocalizationService.this);
                    // Without a requested refresh, the stored callback is dropped.
                    if (!needsRefresh) {
                      pendingCallback = null;
                    }
                  }
      }
    });

    this.restartSubscription = new Subscription<>(
        ConfigFlags.LOCALIZATION_QUEUE, CLASS_NAME,
        new ChangeCallback<WorkerStoppedEvent>() {
      @Override
      public void onChange(WorkerStoppedEvent event) {
        // The worker has stopped, so state returns to idle and a parked refresh callback may run.
        resetState(LocalizationService.this);
      }
    });

    this.stopSubscription = new Subscription<>(
        ConfigFlags.LOCALIZATION_QUEUE, CLASS_NAME,
        new ChangeCallback<NoOpComponent>() {
      @Override
      public void onChange(NoOpComponent event) {
        stopLifecycle(LocalizationService.this);
      }
    });

    this.intentSubscription = new Subscription<>(
        ConfigFlags.LOCALIZATION_QUEUE, CLASS_NAME,
        new ChangeCallback<PrivacyDataEvent>() {
      @Override
      public void onChange(PrivacyDataEvent event) {
        // Routed through handleRefreshToggle, whose effect depends on the current state.
        setRefreshRequested(LocalizationService.this, event.shouldRefresh());
      }
    });

    this.localizationSubscription = new Subscription<>(
        ConfigFlags.LOCALIZATION_QUEUE, CLASS_NAME,
        new ChangeCallback<VisitReadyEvent>() {
      @Override
      public void onChange(VisitReadyEvent localizationUpdatedEvent) {
        // Stores the time from the injected Clock, while scheduleLocalizationCheck compares the
        // stamp with SystemClock.elapsedRealtime.
        LocalizationService.this.saveLocalizationTimestamp(
            AppContext.getContext(), LocalizationService.getStorage(LocalizationService.this).getElapsedRealtime());
      }
    });
  }

  @Override
  public void onRestart() {
    // Posted to the localization queue, where the other outside requests and the subscription
    // callbacks also run.
    eventBus.runWithCallback(CLASS_NAME, ConfigFlags.LOCALIZATION_QUEUE,
        new Runnable() {
          @Override
          public void run() {
            resumeLocalization(LocalizationService.this);
          }
        });
  }

  @Override
  public void onServiceStarted() {
    this.eventBus.runWithCallback(CLASS_NAME, ConfigFlags.LOCALIZATION_QUEUE,
        new Runnable() {
          @Override
          public void run() {
            // Skipped while stopping or disabled. Otherwise listeners are attached before the
            // worker is restarted.
            if (isServiceActive(LocalizationService.this)) {
              registerListeners(LocalizationService.this);
              worker.restart();
            }
          }
        });
  }

  @Override
  public void handleIntent(String action, Bundle intentExtras) {
    // The intent takes three hops. RefreshRunnable on this queue checks activity and submits a
    // NotifyRunnable to the worker, which posts dispatchIntent back onto this queue.
    this.eventBus.runWithCallback(CLASS_NAME, ConfigFlags.LOCALIZATION_QUEUE,

        new RefreshRunnable(this, action, intentExtras));
  }

  @Override
  public void requestLocalization(final String action) {
    scheduleLocalizationCheck(action, SESSION_TIMEOUT);
  }

  @Override
  public void requestLocalizationImmediately(final String action) {
    scheduleLocalizationCheck(action, NO_DELAY);
  }

  @Override
  public void requestLocalizationNow(boolean stopAfter, final Runnable callback) {
    eventBus.runWithCallback(CLASS_NAME, ConfigFlags.LOCALIZATION_QUEUE,
        new Runnable() {
          @Override
          public void run() {
            // With stopAfter, the callback is parked and a refresh is requested. From idle it is
            // submitted at once; from running or starting it waits until the worker winds down and
            // listeners are unregistered.
            if (stopAfter) {
              pendingCallback = callback;
              setRefreshPending(LocalizationService.this, true);
            } else {
              // Without stopAfter, listeners are attached and the callback goes straight to the
              // worker.
              if (isServiceActive(LocalizationService.this)) {
                registerListeners(LocalizationService.this);
                worker.submit(callback);
              }
            }
          }
        });
  }

  /**
   * The maximum age is raised to at least the configured refresh floor, so a request with 0 still
   * compares against 60000 ms by default. When the check passes, dispatchAction attaches listeners
   * and publishes a LocationRefreshEvent from a worker task.
   */
  private void scheduleLocalizationCheck(final String action, final long maxAge) {
    eventBus.runWithCallback(CLASS_NAME, ConfigFlags.LOCALIZATION_QUEUE,
        new Runnable() {
          @Override
          public void run() {
            if (isServiceActive(LocalizationService.this)) {
              // Returns 0 when no localization has been stored yet.
              long lastTimestamp = getLocalizationTimestamp(AppContext.getContext());
              long now = SystemClock.elapsedRealtime();
              // Also fires when now lies before the stored stamp: elapsedRealtime resets on reboot,
              // so a stamp from before a reboot still triggers a check.
              if (TimeUtils.isExpired(lastTimestamp, now, Math.max(maxAge, getRefreshInterval(LocalizationService.this))) ||
                  TimeUtils.isBefore(lastTimestamp, now)) {
                handleIntentAction(LocalizationService.this, action);
              }
            }
          }
        });
  }

  /**
   * These static forwarders let the anonymous classes and RefreshRunnable reach private instance
   * methods.
   */
  public static void publishLocationState(LocalizationService service) {
    service.checkLocationState();
  }

  public static void registerListeners(LocalizationService service) {
    service.registerSubscriptions();
  }

  public static boolean isServiceActive(LocalizationService service) {
    return service.isActive();
  }

  public static void handleIntentAction(LocalizationService service, String action) {
    service.dispatchAction(action);
  }

  public static void handleCustomIntent(LocalizationService service, String action,
                                        Bundle extras) {
    service.dispatchIntent(action, extras);
  }

  public long getLocalizationTimestamp(Context context) {
    return this.getReceiverBuilder(context).getLong(TIMESTAMP_KEY, 0L);
  }

  public void saveLocalizationTimestamp(Context context, long timestamp) {
    this.getReceiverBuilder(context).putLong(TIMESTAMP_KEY, timestamp).save();
  }

  /**
   * Both timestamp methods go through this one preferences group, so reads see what
   * saveLocalizationTimestamp wrote.
   */
  private PrefsManager.PrefsEditor getReceiverBuilder(Context context) {
    return PrefsManager.getInstance(context)
        .get("com.inlocomedia.android.location.receiver.LocationBroadcastReceiver");
  }

  @SuppressLint("NewApi")
  private void dispatchIntent(final String action, final Bundle extras) {
    eventBus.runWithCallback(CLASS_NAME, ConfigFlags.LOCALIZATION_QUEUE,
        new Runnable() {
          @Override
          public void run() {
            // Dropped while stopping or disabled. The first listed action is accepted but does
            // nothing here, and the next three start, suspend and resume. Any other action is
            // republished on the bus as a BroadcastEvent with its extras.
            if (!isServiceActive(LocalizationService.this)) {
                        return;
                      }

            switch (action) {
              case "com.inlocomedia.android.location.MSY0AJP77I4S62CTELCR":
                        break;
              case "com.inlocomedia.android.location.35P9UYOU7RMPTCR0VX7B":
                        LocalizationService.startLocalizationAction(LocalizationService.this);
                        break;
              case "com.inlocomedia.android.0C8IAB1C6YVYJBPGX6HF":
                        LocalizationService.suspendLocalization(LocalizationService.this);
                        break;
              case "com.inlocomedia.android.location.WOWU9PITIJ3GUZ4438X0":
                        resumeLocalization(LocalizationService.this);
                        break;
              default:
                        getEventBus(LocalizationService.this).register(
                            new BroadcastEvent(action, extras));
            }
          }
        });
  }

  public static void resumeLocalization(LocalizationService service) {
    service.handleResume();
  }

  public static void scheduleIdleTimer(LocalizationService service) {
    service.scheduleIdleCheck();
  }

  public static EventHub getEventBus(LocalizationService service) {
    return service.eventBus;
  }

  /**
   * Listeners are attached before the refresh event is published from a worker task.
   */
  private void dispatchAction(final String action) {
    this.registerSubscriptions();
    worker.submit(new Runnable() {
      @Override
      public void run() {
        getEventBus(LocalizationService.this).
            register(new LocationRefreshEvent(action));
      }
    });
  }

  /**
   * When the timer fires it re-reads state. Running suspends, idle or starting re-arms the timer
   * for another full timeout, and stopping or disabled does nothing, which ends the chain. With
   * the default timeout, a service still starting at 180000 ms is checked again at 360000 ms.
   */
  private void scheduleIdleCheck() {
    final long idleTimeout = getIdleTimeout();

    CancellableRunnable idle = new CancellableRunnable() {
      @Override
      public void execute() {
        switch (state) {
          case STATE_RUNNING:
            suspendLocalization(LocalizationService.this);
            break;
          case STATE_IDLE:
          case STATE_STARTING:
            scheduleIdleTimer(LocalizationService.this);
            break;
        }
      }
    };

    if (idleTimer != null) {
      idleTimer.cancel();
    }

    (idleTimer = new DebouncedTimer(eventResult, idle)).scheduleAfter(idleTimeout);
  }

  public static void suspendLocalization(LocalizationService service) {
    service.suspendLocalizationInternal();
  }

  /**
   * Only running and starting react. From running, both timers are cancelled and the state becomes
   * stopping. A running worker is then sent a PlainMarker, while an already stopped worker lets
   * resetState return to idle at once. From starting, the suspend is parked in pendingRestart.
   */
  private void suspendLocalizationInternal() {
    if (state == STATE_RUNNING) {
      if (refreshTimer != null) {
        refreshTimer.cancel();
      }

      if (idleTimer != null) {
        idleTimer.cancel();
      }

      state = STATE_STOPPING;
      if (worker.isRunning()) {
        eventBus.register(new PlainMarker());
      } else {
        this.resetState();
      }
    } else if (state == STATE_STARTING) {
      pendingRestart = true;
    }
  }

  public static void setRefreshPending(LocalizationService service,
                                       boolean refresh) {
    service.handleRefreshToggle(refresh);
  }

  public static void setRefreshRequested(LocalizationService service,
                                         boolean refresh) {
    service.updateRefreshState(refresh);
  }

  /**
   * Same as handleRefreshToggle; it backs the static setRefreshRequested.
   */
  private void updateRefreshState(boolean refresh) {
    this.handleRefreshToggle(refresh);
  }

  public static void startLocalizationAction(LocalizationService service) {
    service.markPendingStart();
  }

  /**
   * Ignored when already running. Otherwise the state becomes starting and the 30-second refresh
   * timer is re-armed.
   */
  private void markPendingStart() {
    if (state != STATE_RUNNING) {
      state = STATE_STARTING;
      this.scheduleRefreshTimer();
    }
  }

  public static void resetState(LocalizationService service) {
    service.resetState();
  }

  /**
   * Unregisters the delegate only if listeners were attached. The pending callback runs here only
   * when a refresh is wanted and listeners are already gone. If they are still attached, the
   * ListenersUnregisteredEvent handler runs it later.
   */
  private void resetState() {
    if (initialized) {
      delegate.unregister(AppContext.getContext());
    }

    state = STATE_IDLE;
    pendingRestart = false;
    pendingStop = false;
    if (needsRefresh && !initialized) {
      this.runPendingCallback();
    }
  }

  public static void stopLocalization(LocalizationService service) {
    service.runPendingCallback();
  }

  public static void stopLifecycle(LocalizationService service) {
    service.stopLifecycleInternal();
  }

  public static Clock getStorage(LocalizationService service) {
    return service.storage;
  }

  private void stopLifecycleInternal() {
    // Disabled makes isActive false, so queued requests are dropped from here on. A running worker
    // is sent an EmptyConfig; otherwise state is reset straight away.
    state = STATE_DISABLED;
    if (worker.isRunning()) {
      eventBus.register(new EmptyConfig());
    } else {
      this.resetState();
    }
  }

  public static long getRefreshInterval(LocalizationService service) {
    return service.getMinRefreshInterval();
  }

  /**
   * Publishes only while active. The event carries locationUpdated as read when the worker task
   * runs.
   */
  private void checkLocationState() {
    if (this.isActive()) {
      worker.submit(new Runnable() {
        @Override
        public void run() {
          getEventBus(LocalizationService.this).
              register(new LifecycleProtectedEvent(locationUpdated));
        }
      });
    }
  }

  /**
   * needsRefresh is cleared first, so later resetState or ListenersUnregisteredEvent calls do not
   * submit the same callback again. Listeners are attached before the submit.
   */
  private void runPendingCallback() {
    needsRefresh = false;
    this.registerSubscriptions();
    worker.submit(pendingCallback);
  }

  /**
   * When running, a running worker gets a DisableRequestEvent before the suspend. Otherwise the
   * request is parked in pendingStop for the WorkerStartedEvent handler. The background service
   * controller is stopped in either case.
   */
  private void handleResume() {
    if (state == STATE_RUNNING) {
      if (worker.isRunning()) {
        eventBus.register(new DisableRequestEvent());
      }

      this.suspendLocalizationInternal();
    } else {
      pendingStop = true;
    }

    BackgroundServiceController.getInstance().stop();
  }

  /**
   * Idempotent through initialized: the seven subscriptions and a new delegate are attached once,
   * until a ListenersUnregisteredEvent clears the flag.
   */
  private void registerSubscriptions() {
    if (initialized) {
      return;
    }

    this.eventBus.subscribe(LocationChangedEvent.class, locationSubscription);
    eventBus.subscribe(ListenersUnregisteredEvent.class, stateSubscription);
    eventBus.subscribe(WorkerStartedEvent.class, foregroundSubscription);
    eventBus.subscribe(WorkerStoppedEvent.class, restartSubscription);
    eventBus.subscribe(NoOpComponent.class, stopSubscription);
    eventBus.subscribe(PrivacyDataEvent.class, intentSubscription);
    eventBus.subscribe(VisitReadyEvent.class, localizationSubscription);
    delegate = createDelegate();
    delegate.register(AppContext.getContext());
    initialized = true;
  }

  public LifecycleDelegate createDelegate() {
    // The job-based delegate is used on API 26 and above unless config sets
    // "lifecycle_job_service_en" to false; it defaults to true.
    if (ApiLevel.isAtLeast26() && isLifecycleJobEnabled()) {
      return new JobLifecycleDelegate();
    } else {
      return new ServiceLifecycleDelegate();
    }
  }

  private boolean isActive() {
    return state != STATE_STOPPING && state != STATE_DISABLED;
  }

  /**
   * After 30000 ms, if still active, the timer publishes a RefreshTimeoutEvent and cancels itself.
   * Any earlier refresh timer is cancelled first, so repeated starts do not stack timeouts.
   */
  private void scheduleRefreshTimer() {
    CancellableRunnable localization = new CancellableRunnable() {
      @Override
      public void execute() {
        if (isServiceActive(LocalizationService.this)) {
          getEventBus(LocalizationService.this).register(new RefreshTimeoutEvent());
          if (refreshTimer != null) {
            refreshTimer.cancel();
          }
        }
      }
    };
    if (refreshTimer != null) {
      refreshTimer.cancel();
    }

    (refreshTimer = new DebouncedTimer(eventResult, localization)).scheduleAfter(LOCALIZATION_DELAY);
  }

  private boolean isLifecycleJobEnabled() {
    return config.getBoolean("lifecycle_job_service_en", true);
  }

  /**
   * Builds a readable description. For the first listed action the text holds both "[Location
   * Recovery]" and the custom-intent part, because the default branch follows it directly.
   */
  private String describeIntent(String action) {
    StringBuilder desc = new StringBuilder().append("New Intent Received. Description: ");
    switch (action) {
      case "com.inlocomedia.android.location.MSY0AJP77I4S62CTELCR":
        desc.append("[Location Recovery]");
        // falls through to the custom intent description
      default:
        desc.append("[New custom intent received: ")
            .append(LocationIntents.describeAction(action))
            .append("]");
        break;
      case "com.inlocomedia.android.location.35P9UYOU7RMPTCR0VX7B":
        desc.append("[Start service]");
        break;
      case "com.inlocomedia.android.0C8IAB1C6YVYJBPGX6HF":
        desc.append("[Stop service]");
        break;
      case "com.inlocomedia.android.location.WOWU9PITIJ3GUZ4438X0":
        desc.append("[Disable service]");
        break;
    }

    return desc.toString();
  }

  /**
   * Running stores the flag and suspends. Stopping or disabled only store it for the wind-down,
   * and starting stores it and parks a restart. In idle, true runs the callback at once; false
   * changes nothing, not even needsRefresh.
   */
  private void handleRefreshToggle(boolean refresh) {
    switch (state) {
      case STATE_RUNNING:
        this.needsRefresh = refresh;
        this.suspendLocalizationInternal();
        break;
      case STATE_STOPPING:
      case STATE_DISABLED:
        this.needsRefresh = refresh;
        break;
      case STATE_STARTING:
        this.needsRefresh = refresh;
        pendingRestart = true;
        break;
      case STATE_IDLE:
        if (refresh) {
          this.runPendingCallback();
        }
        break;
    }
  }

  private long getMinRefreshInterval() {
    return config.getLong("min_localization_refresh_inter", MIN_REFRESH_INTERVAL);
  }

  private long getIdleTimeout() {
    return config.getLong("idle_serv_ls", IDLE_TIMEOUT);
  }

  /**
   * Builds eighteen modules that share the context and event bus. They are returned as a
   * fixed-size list in the order handed to the worker, which differs from construction order for
   * healthPropertiesProvider. The injected Clock is passed under several setter names such as
   * storage, clock and preferences.
   */
  private List<BaseModule> createLocalizationComponents() {
    Context context = AppContext.getContext();
    GpsScanner gpsScanner = new GpsScanner.Builder(context, eventBus)
        .setStorage(storage)
        .setConsentProvider(consentProvider)
        .setActivityProvider(activityProvider)
        .setNetworkTracker(networkTracker)
        .setPermissionState(permissionState)
        .setLocationProvider(locationProvider)
        .build();

    WifiScanController wifiScanner =

        new WifiScanController.WifiScanControllerBuilder(context, eventBus)
            .withFeatureFlags(config).withClock(storage)
            .withWifiProvider(new WifiProvider(context))
            .build();

    WifiTracker wifiTracker = new WifiTracker.Builder(context, eventBus)
        .setActivityProvider(activityProvider)
        .setConfig(config)
        .setPermissionState(permissionState)
        .setStorage(storage)
        .setConfig(config)
        .build();

    BluetoothScanController bluetoothScanner = new BluetoothScanController.BluetoothScanControllerBuilder(context, eventBus)
        .withFeatureFlags(config)
        .withPreferences(storage)
        .withPermissionState(permissionState)
        .build();

    CellTowerScanner cellTowerScanner = new CellTowerScanner.Builder(context, eventBus)
        .setConfig(config)
        .setStorage(storage)
        .build();

    CellNeighboringScanner cellNeighboringScanner = new CellNeighboringScanner(context, eventBus, config);

    GeofenceManager geofenceManager = new GeofenceManager.GeofenceManagerBuilder(context, eventBus)
        .setLocationProvider(permissionState)
        .build();

    ActivityRecognizer activityRecognizer = new ActivityRecognizer(context, eventBus, storage, permissionState);

    ActivityManager activityDetector = new ActivityManager.Builder(context, eventBus)
        .withSettings(config)
        .withClock(storage)
        .build();

    HealthPropertiesProvider healthPropertiesProvider = new HealthPropertiesProvider.Builder(context, eventBus)
        .setConsentManager(consentManager)
        .setLocationProvider(locationProvider)
        .build();

    WifiApsScanner wifiApsScanner = new WifiApsScanner.Builder(context, eventBus)
        .setConsentManager(consentManager)
        .setStorage(storage)
        .setConfig(config)
        .build();

    DetectionTracker detectionTracker = new DetectionTracker.TrackerBuilder(context, eventBus)
        .setPowerState(consentManager)
        .setClock(storage)
        .setStore(sensorStateStore)
        .setLocationStatus(permissionState)
        .setDeviceInfo(deviceInfo)
        .setAppState(screenTracker)
        .setConfig(config)
        .build();

    // This sending-status tracker is given only to pendingEventsProcessor.
    final SendingStatusTracker store = new SendingStatusTracker(new SendingStatusStore(context));

    PendingEventsProcessor pendingEventsProcessor = new PendingEventsProcessor.Builder(context, eventBus)
        .setConsentManager(consentManager)
        .setConfig(config)
        .setLocationProvider(locationProvider)
        .setStorage(storage)
        .setSensorStateStore(sensorStateStore)
        .setDeviceInfo(deviceInfo)
        .setConfigListener(configListener)
        .setScreenTracker(screenTracker)
        .setItemStore(store)
        .setActivityTracker(activityTracker)
        .setEventTracker(eventTracker)
        .setStateProvider(stateProvider)
        .build();

    PeriodicEventsProcessor periodicEventsProcessor = new PeriodicEventsProcessor.Builder(context, eventBus)
        .setConsentManager(consentManager)
        .setSensorStateStore(sensorStateStore)
        .setConfig(config)
        .build();

    HealthEventsProcessor healthEventsProcessor = new HealthEventsProcessor.Builder(context, eventBus)
        .setStorage(storage)
        .setConsentManager(consentManager)
        .setSensorStateStore(sensorStateStore)
        .setPermissionState(permissionState)
        .setConfig(config)
        .build();

    LocationEventsProcessor locationEventsProcessor = new LocationEventsProcessor.Builder(context, eventBus)
        .setStorage(storage)
        .setConsentManager(consentManager)
        .setSensorStateStore(sensorStateStore)
        .setPermissionState(permissionState)
        .setConfig(config)
        .build();

    LogEventsProcessor logEventsProcessor = new LogEventsProcessor.Builder(context, eventBus)
        .setConfigListener(configListener)
        .setConsentManager(consentManager)
        .setStorage(storage)
        .setSensorStateStore(sensorStateStore)
        .setPermissionState(permissionState)
        .setConfig(config)
        .build();

    ServiceSynchronizer serviceSynchronizer = new ServiceSynchronizer.Builder(context, eventBus)
        .setConsentManager(consentManager)
        .setStorage(storage)
        .setConfig(config)
        .build();

    return Arrays.asList(
        gpsScanner,
        wifiScanner,
        wifiTracker,
        bluetoothScanner,
        cellTowerScanner,
        cellNeighboringScanner,
        geofenceManager,
        activityRecognizer,
        activityDetector,
        wifiApsScanner,
        detectionTracker,
        pendingEventsProcessor,
        periodicEventsProcessor,
        healthEventsProcessor,
        locationEventsProcessor,
        logEventsProcessor,
        healthPropertiesProvider,
        serviceSynchronizer
    );
  }

  /**
   * Source-retention marker with no elements; the compiler discards it, so it has no runtime
   * effect.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface LocalizationMarker {

  }

}
