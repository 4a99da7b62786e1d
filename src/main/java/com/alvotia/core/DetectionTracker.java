/*
 * Follows the device between places and emits arrival, departure and localization visit events,
 * driven by events on the inherited event hub. Fingerprints come from two sources: location
 * replies to the RequestEvent that publishIfNeeded sends, handled by handleLocation, and activity
 * listener results, which handleSession wraps in a synthetic fingerprint. Both sources feed
 * refreshState or updateLocation. These run the StateProcessor, emit the events the resulting
 * snapshot calls for, and publish and persist the accepted StateTransitionEvent as currentStatus.
 * Flags shared by the callbacks (isStarted, isDetectionPending and the scan-in-flight flag on
 * eventPublisher) decide when a new request goes out. onInit must run before any callback, because
 * the handlers dereference currentStatus.
 */
package com.alvotia.core;

import android.content.Context;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class DetectionTracker extends BaseModule {

    private static final String TAG = LogTags.forClass(DetectionTracker.class);
    public static final boolean LOGGING_ENABLED = false;
    private static final boolean ACTIVITY_ENABLED = true;
    private static final int MAX_TRANSIT_COUNT = 10;
    /**
     * Three minutes, or 180,000 ms: the maximum age of a location fingerprint that handleLocation
     * accepts, and the window passed to isActiveAt when judging arrivals.
     */
    public static final long TIME_WINDOW_MS = TimeUnit.MINUTES.toMillis(3);
    /**
     * Default for the config float "transit_localization_limit"; updateState stops emitting
     * localization events once localizationCount reaches it.
     */
    public static final int LOCALIZATION_LIMIT = 10;
    private final Clock clock;
    private final ConsentManager powerState;
    private final PermissionState locationStatus;
    private final SensorStateStore store;
    private final ScreenTracker appState;
    private final DeviceInfo deviceInfo;
    private final ConfigStore config;
    /**
     * Set by beginTracking and cleared by handleSession once the state is stationary; copied into
     * each RequestEvent.
     */
    public boolean isTracking;
    /**
     * True from beginTracking until onStop or onDestroy; onResume and the connection observer
     * start a run only while it is false.
     */
    public boolean isStarted;
    /**
     * Wraps the location listener and holds the scan-in-flight flag, which publishIfNeeded sets
     * and each location reply or error clears.
     */
    public ScanRequestState eventPublisher;
    public ServiceLocationListenerAttributes<ListenerAttributes> activitySource;
    public ServiceLocationListenerAttributes<ConnectionEvent> appStateObserver;
    public ServiceLocationListenerAttributes<DrmEvent> foregroundObserver;
    /**
     * Last accepted state transition; loaded from the store in onInit and saved back each time it
     * changes.
     */
    public StateTransitionEvent currentStatus;
    /**
     * Fingerprint in progress: the newest accepted location reply, or the synthetic one from
     * handleSession. When set, it is sent as the fingerprint of the next RequestEvent.
     */
    public Fingerprint lastLocation;
    /**
     * Set when a fresh in-window location is accepted; while it is set, errors and empty activity
     * results do not trigger a new request.
     */
    public boolean isDetectionPending;
    public boolean isForeground;
    /**
     * Localization events emitted since the run began or since the last arrival.
     */
    public int localizationCount;
    /**
     * Id of the fingerprint behind the last localization event, used to emit at most one
     * localization per fingerprint.
     */
    private String lastLocalizationId;
    public StateProcessor stateProcessor;

    /**
     * Registers the builder's context with AppContext, copies its collaborators and wires four
     * listeners, each of which does nothing while isFeatureEnabled is false.
     */
    private DetectionTracker(TrackerBuilder builder) {
        super(TrackerBuilder.getSettings(builder));
        AppContext.setContext(TrackerBuilder.getContext(builder));
        this.clock = TrackerBuilder.getClock(builder);
        this.powerState = TrackerBuilder.getPowerState(builder);
        this.locationStatus = TrackerBuilder.getLocationStatus(builder);
        this.store = TrackerBuilder.getStore(builder);
        this.appState = TrackerBuilder.getAppState(builder);
        this.deviceInfo = TrackerBuilder.getDeviceInfo(builder);
        this.config = TrackerBuilder.getConfig(builder);
        this.stateProcessor = new DefaultStateProcessor(this.config);
        // Location replies go to handleLocation and location errors go to resetState.
        this.eventPublisher = new ScanRequestState(new ServiceLocationListenerAttributes<LocationEvent>(
                new ValueCallback<LocationEvent>(this) {
                    @Override
                    public void onValue(LocationEvent location) {
                        if (isFeatureEnabled()) {
                            handleLocation(location);
                        }
                    }

                    @Override
                    public void processResult(ErrorCodes errorCodes) {
                        if (isFeatureEnabled()) {
                            resetState(errorCodes);
                        }
                    }
                }
        ));
        // Activity listener results go to handleSession and its errors go to handleFailure.
        this.activitySource = new ServiceLocationListenerAttributes<ListenerAttributes> (
                new AttributesListener(this) {
                    @Override
                    public void onAttributes(ListenerAttributes state) {
                        if (isFeatureEnabled()) {
                            handleSession(state);
                        }
                    }

                    @Override
                    public void onError(ErrorCodes errorCodes) {
                        if (isFeatureEnabled()) {
                            handleFailure(errorCodes);
                        }
                    }
                }
        );
        // When a ConnectionEvent reports a connection before a run has started, subscribes the
        // location listener first and then starts tracking, which may publish a request.
        this.appStateObserver = new ServiceLocationListenerAttributes<ConnectionEvent>(
                new ValueCallback<ConnectionEvent>(this) {
                    @Override
                    public void onValue(ConnectionEvent event) {
                        if (!isStarted && isFeatureEnabled() && event.isConnected()) {
                            registerListeners();
                            beginTracking();
                        }
                    }
                }
        );
        // Only the FOREGROUND state sets isForeground; other states leave it unchanged here, and
        // beginTracking recomputes it.
        this.foregroundObserver = new ServiceLocationListenerAttributes<DrmEvent>(
                new ValueCallback<DrmEvent>(this) {
                    @Override
                    public void onValue(DrmEvent event) {
                        if (isFeatureEnabled() && "FOREGROUND".equals(event.getAppState())) {
                            isForeground = true;
                        }
                    }
                }
        );
    }

    /**
     * Handles a transit that follows a terminal or missing previous state. The new pair is
     * accepted only if the current fingerprint has a GPS or Wi-Fi scan, and not when the previous
     * fingerprint had one but the new one lacks a Wi-Fi scan; otherwise currentStatus is returned
     * unchanged.
     */
    private StateTransitionEvent resolveState(Snapshot currentSessionState, Snapshot previousSessionState) {
        StateTransitionEvent newSessionState = new StateTransitionEvent.Builder()
                .setPreviousState(previousSessionState)
                .setCurrentState(currentSessionState)
                .build();
        Fingerprint newFingerprint = currentSessionState.getFingerprint();
        Fingerprint prevFingerprint = previousSessionState != null ? previousSessionState.getFingerprint() : null;
        if (newFingerprint == null || !newFingerprint.hasGpsOrWifiScan()) {
            return currentStatus;
        } else if (prevFingerprint != null && prevFingerprint.hasGpsOrWifiScan() && newFingerprint.getWifiScan() == null) {
            return currentStatus;
        }
        return newSessionState;
    }

    /**
     * Runs the state processor on one fingerprint, emits the visit events the resulting snapshot
     * calls for, and returns the event to adopt; callers still check isValidState before storing
     * it.
     */
    private StateTransitionEvent updateState(StateTransitionEvent sessionState, Fingerprint fingerprint) {
        StateTransitionEvent newSessionState = stateProcessor.process(sessionState, fingerprint);
        Snapshot currentSessionState = newSessionState.getCurrentState();
        Snapshot previousSessionState = newSessionState.getPreviousState();
        Fingerprint lastFingerprint = currentSessionState.getFingerprint();
        // Fingerprint saved at the last emitted arrival; while it is set, reaching a stationary
        // state closes that visit.
        Fingerprint diskFingerprint = store.getResult();
        boolean isValidTransit = isValidTransit(currentSessionState);
        if (currentSessionState.isTransit()) {
            // A transit reached from a terminal or missing previous state goes through
            // resolveState and emits nothing; a transit from the empty Snapshot.create() state, or
            // from a non-terminal one, falls through to the localization step below.
            if (!Snapshot.create().equals(previousSessionState) && (previousSessionState == null || previousSessionState.isTerminal())) {
                return resolveState(currentSessionState, previousSessionState);
            }
        } else if (currentSessionState.isStationary()) {
            // The store is cleared first, then a departure is emitted for the previous snapshot.
            if (diskFingerprint != null) {
                store.reset();
                onDeparture(previousSessionState);
            }
            // Localization is skipped when the snapshot has no usable scan or the budget is spent;
            // with the default 10, counts 0 to 9 emit, and the eleventh attempt returns early.
            if (!isValidTransit || !(localizationCount < config.getFloat("transit_localization_limit", LOCALIZATION_LIMIT))) {
                return newSessionState;
            }
        } else if (currentSessionState.isArrival()) {
            // An arrival resets the localization budget even when no arrival event is emitted.
            localizationCount = 0;
            boolean samePlace = stateProcessor.isSamePlace(diskFingerprint, lastFingerprint);
            // Emits only when the place differs from the stored one, the scan is usable and the
            // arrival is still within TIME_WINDOW_MS; the fingerprint is then saved as the open
            // visit.
            if (!samePlace && isValidTransit && isValidState(newSessionState)) {
                emitEvent("arrival", currentSessionState, UUID.randomUUID().toString());
                store.setResult(lastFingerprint);
                return newSessionState;
            }
            return newSessionState;
        } else {
            return newSessionState;
        }
        // Reached only from the transit and stationary branches.
        onLocalization(currentSessionState);
        return newSessionState;
    }

    /**
     * Handles a refined reply for the fingerprint already in use. When its id matches the current
     * snapshot's fingerprint, the step is run again from the previous snapshot with the new
     * fingerprint, and the result is adopted if it changed and is valid.
     */
    private void updateLocation(Fingerprint fingerprint) {
        Snapshot newSessionState = currentStatus.getCurrentState();
        if (fingerprint.hasSameId(newSessionState.getFingerprint())) {
            newSessionState = newSessionState.toBuilder().setFingerprint(fingerprint).build();
        }
        if (!currentStatus.getCurrentState().equals(newSessionState)) {
            // The previous snapshot becomes the starting state, falling back to the empty
            // Snapshot.create() when there is none.
            Snapshot previouStatesessionState = Snapshot.create();
            if (currentStatus.getPreviousState() != null) {
                previouStatesessionState = currentStatus.getPreviousState();
            }
            StateTransitionEvent sessionState = new StateTransitionEvent.Builder()
                    .setCurrentState(previouStatesessionState)
                    .build();
            sessionState = updateState(sessionState, fingerprint);
            if (!currentStatus.equals(sessionState) && isValidState(sessionState)) {
                currentStatus = sessionState;
                publish(currentStatus);
                store.setSettings(currentStatus);
            }
        }

        // Separately keeps the stored visit fingerprint in step with a refined reply of the same
        // id.
        Fingerprint decoded = this.store.getResult();
        if (fingerprint.hasSameId(decoded) && !fingerprint.equals(decoded)) {
            this.store.setResult(fingerprint);
        }

    }

    /**
     * Any reply ends the outstanding request. A reply with lastLocation's id refines it; a reply
     * with different scans is accepted only if it is within TIME_WINDOW_MS, and otherwise a new
     * request is sent unless a detection is pending. Replies whose scans match lastLocation, or an
     * identical repeat, change nothing else.
     */
    private void handleLocation(LocationEvent event) {
        this.eventPublisher.setRequestingScan(false);
        Fingerprint trigger = event.getFingerprint();
        if (lastLocation != null && this.lastLocation.hasSameId(trigger)) {
            if (!this.lastLocation.equals(trigger)) {
                this.updateLocation(trigger);
                this.lastLocation = trigger;
            }
        } else if (this.lastLocation == null || !this.lastLocation.matchesScans(trigger)) {
            // For example, with the clock at 1,000,000 ms a fingerprint stamped 850,000 is 150,000
            // ms old, inside the 180,000 ms window.
            boolean withinTimeWindow = this.isWithinWindow(trigger.getCurrentTimestamp());
            if (!withinTimeWindow && !isDetectionPending) {
                publishIfNeeded();
            } else if (withinTimeWindow) {
                this.lastLocation = trigger;
                eventPublisher.setSuccess(true);
                isDetectionPending = true;
                this.refreshState();
            }
        }
    }

    private void onDeparture(Snapshot currentSessionState) {
        if (isValidTransit(currentSessionState)) {
            emitEvent("departure", currentSessionState, UUID.randomUUID().toString());
        }
    }

    /**
     * Turns an activity listener result into a synthetic fingerprint with a random id and the
     * clock's times, and runs it through refreshState.
     */
    private void handleSession(ListenerAttributes status) {
        if (status != null) {
            if (ACTIVITY_ENABLED) {
                LocationCoordinates coords = status.getCoordinates();
                ActivityScan event = new ActivityScan.Builder()
                        .setType(status.getActivity().getType())
                        .setLatitude(coords.getLatitude())
                        .setLongitude(coords.getLongitude())
                        .setRadius(status.getRadius())
                        .build();
                this.lastLocation = new Fingerprint.Builder()
                        .setId(UUID.randomUUID().toString())
                        .setCurrentTimestamp(this.clock.getTimeMillis())
                        .setElapsedTimestamp(this.clock.getElapsedRealtime())
                        .setActivityScan(event)
                        .build();
                this.refreshState();
                // lastLocation is kept only when the state became stationary, where isTracking is
                // also cleared; otherwise it is dropped, so the next request carries a fresh
                // fingerprint.
                if (!this.currentStatus.getCurrentState().isStationary()) {
                    this.lastLocation = null;
                } else {
                    this.isTracking = false;
                }
            }
        } else if (isDetectionPending) {
            return;
        }
        this.publishIfNeeded();
    }

    private void handleFailure(ErrorCodes errorCodes) {
        if (isDetectionPending) {
            return;
        }

        this.publishIfNeeded();
    }

    /**
     * Publishes a VisitReadyEvent for the snapshot's fingerprint, stamped with the current time
     * and time zone, the device id and the last app state, which defaults to BACKGROUND when none
     * is known.
     */
    private void emitEvent(String eventType, Snapshot sessionState, String eventId) {
        Fingerprint lastFingerprint = sessionState.getFingerprint();
        String state = appState.getLastState();
        VisitEvent event = new VisitEvent.Builder()
                .setFingerprint(lastFingerprint)
                .setEventType(eventType)
                .setVisitId(eventId)
                .setTimestamp(this.clock.getTimeMillis())
                .setEventTimeZone(this.clock.getTimeZoneId())
                .setMetadata(new VisitMetadataProto.Builder().setDetectionMetadata(sessionState.getDetectionMetadata())
                        .setDeviceId(this.deviceInfo.getDeviceId()).build())
                .setTriggerReason("sdk_detection")
                .setAppState(state == null ? "BACKGROUND" : state)
                .build();
        this.publish(new VisitReadyEvent(event));
    }

    private boolean isWithinWindow(long timestamp) {
        return clock.getTimeMillis() - timestamp <= TIME_WINDOW_MS;
    }

    /**
     * Non-arrival states always pass; an arrival passes only if isActiveAt(TIME_WINDOW_MS) holds.
     */
    private boolean isValidState(StateTransitionEvent state) {
        return !state.getCurrentState().isArrival() || state.isActiveAt(TIME_WINDOW_MS);
    }

    /**
     * A repeated fingerprint id neither emits a second localization nor spends more of the budget.
     */
    private void onLocalization(Snapshot sessionState) {
        if (!isValidTransit(sessionState)) return;
        if (isNewLocalization(sessionState.getFingerprint())) {
            emitEvent("localization", sessionState, UUID.randomUUID().toString());
            this.localizationCount++;
            lastLocalizationId = sessionState.getFingerprint().getId();
        }
    }

    /**
     * On a location error, clears the scan-request and success flags; unless a detection is
     * pending, it also publishes an empty StateTransitionEvent, while currentStatus itself is
     * kept.
     */
    private void resetState(ErrorCodes errorCodes) {
        this.eventPublisher.setRequestingScan(false);
        this.eventPublisher.setSuccess(false);
        if (!isDetectionPending) {
            publish(new StateTransitionEvent());
        }
    }

    private boolean isNewLocalization(Fingerprint fingerprint) {
        return lastLocalizationId == null || !lastLocalizationId.equals(fingerprint.getId());
    }

    /**
     * Usable only when the snapshot exists, is valid and its fingerprint carries a GPS or Wi-Fi
     * scan.
     */
    private boolean isValidTransit(Snapshot sessionState) {
        return sessionState != null && sessionState.isValid() && sessionState.getFingerprint().hasGpsOrWifiScan();
    }

    @Override
    public void onInit() {
        super.onInit();
        eventDispatcher.subscribe(ConnectionEvent.class, this.appStateObserver);
        eventDispatcher.subscribe(DrmEvent.class, this.foregroundObserver);
        this.currentStatus = this.store.getSettings();
        if (this.currentStatus == null) {
            this.currentStatus = new StateTransitionEvent();
        }

        if (this.isFeatureEnabled()) {
            this.registerListeners();
        }
    }

    @Override
    public void onResume() {
        // Starts a run only when none is active; onStop and onDestroy clear isStarted.
        if (this.isStarted || !this.isFeatureEnabled()) {
            return;
        }

        registerListeners();
        beginTracking();
    }

    @Override
    public void onPause() {
        // no-op
    }

    @Override
    public void onStop() {
        // The fingerprint request is answered asynchronously: one still open when the modules stop never is.
        this.eventPublisher.setRequestingScan(false);
        // The run is over, as in onDestroy: a restart tracks anew.
        this.isStarted = false;
        this.isDetectionPending = false;
    }

    @Override
    public void onForeground() {
        if (isFeatureEnabled()) {
            beginTracking();
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribes all three listeners, clears the run state and currentStatus, and resets the
        // scan state before releasing the module; currentStatus stays null until onInit runs
        // again.
        eventDispatcher.unsubscribe(LocationEvent.class, this.eventPublisher.getListenerAttributes());
        eventDispatcher.unsubscribe(ConnectionEvent.class, this.appStateObserver);
        eventDispatcher.unsubscribe(DrmEvent.class, this.foregroundObserver);
        this.isStarted = false;
        this.isDetectionPending = false;
        this.lastLocation = null;
        this.currentStatus = null;
        this.localizationCount = 0;
        eventPublisher.reset();
        this.release();
    }

    private void registerListeners() {
        eventDispatcher.subscribe(LocationEvent.class, this.eventPublisher.getListenerAttributes());
    }

    /**
     * The config flag "vd_en" defaults to true, and all three conditions must hold; every listener
     * checks this on each call, so disabling takes effect without unsubscribing.
     */
    private boolean isFeatureEnabled() {
        return this.config.getBoolean("vd_en", true) && !this.powerState.isSdkOptedOut() && this.locationStatus.isTrackingEnabled();
    }

    /**
     * Requests a location fix by publishing a RequestEvent tied to the location listener. The
     * fingerprint sent is lastLocation when set, and otherwise a new one that has a random id and
     * only timestamps.
     */
    private void publishIfNeeded() {
        // At most one outstanding request: an in-flight scan suppresses another.
        if (this.eventPublisher.isRequestingScan()) return;
        Fingerprint f = new Fingerprint.Builder()
                .setId(UUID.randomUUID().toString())
                .setCurrentTimestamp(this.clock.getTimeMillis())
                .setElapsedTimestamp(this.clock.getElapsedRealtime())
                .build();

        this.publish(new RequestEvent.Builder()
                .setListenerAttributes(this.eventPublisher.getListenerAttributes())
                .setFingerprint(lastLocation != null ? lastLocation : f)
                .setForeground(isForeground)
                .setDetectionPending(false)
                .setTracking(isTracking)
                .build());

        // Set after publishing; handleLocation or resetState clears it when the reply or error
        // arrives.
        this.eventPublisher.setRequestingScan(true);
    }

    private boolean needsLocationRequest() {
        return this.locationStatus.isSensorActive();
    }

    /**
     * Starts a run. With the sensor active it asks for activity listener results, and otherwise it
     * requests a location fix directly; either way the run is marked started and the localization
     * budget is reset.
     */
    private void beginTracking() {
        this.isTracking = true;
        this.isForeground = "FOREGROUND".equals(appState.getLastState());

        if (this.needsLocationRequest()) {
            if (ACTIVITY_ENABLED) publish(new ListenerAttributesEvent(this.activitySource));
        } else {
            this.publishIfNeeded();
        }

        this.isStarted = true;
        localizationCount = 0;
    }

    /**
     * Adopts the result only when isValidState passes; an invalid arrival leaves currentStatus and
     * the published and stored state unchanged, although events emitted inside updateState have
     * already gone out.
     */
    private void refreshState() {
        StateTransitionEvent newSessionState = updateState(currentStatus, lastLocation);
        if (isValidState(newSessionState)) {
            currentStatus = newSessionState;
            publish(currentStatus);
            store.setSettings(currentStatus);
        }
    }

    /**
     * Collects the tracker's collaborators; the context and event hub are required by its
     * constructor, and any setter left uncalled leaves a null that the tracker copies as is. The
     * tracker's private constructor reads the fields through the static getters.
     */
    public static class TrackerBuilder {

        private final EventHub settings;
        private final Context context;
        private Clock clock;
        private ConsentManager powerState;
        private PermissionState locationStatus;
        private SensorStateStore store;
        private ScreenTracker appState;
        private DeviceInfo deviceInfo;
        private ConfigStore config;

        public TrackerBuilder(Context context, EventHub settings) {
            this.context = context;
            this.settings = settings;
        }

        public static EventHub getSettings(TrackerBuilder builder) {
            return builder.settings;
        }

        public static Context getContext(TrackerBuilder builder) {
            return builder.context;
        }

        public static Clock getClock(TrackerBuilder builder) {
            return builder.clock;
        }

        public static ConsentManager getPowerState(TrackerBuilder builder) {
            return builder.powerState;
        }

        public static PermissionState getLocationStatus(TrackerBuilder builder) {
            return builder.locationStatus;
        }

        public static SensorStateStore getStore(TrackerBuilder builder) {
            return builder.store;
        }

        public static ScreenTracker getAppState(TrackerBuilder builder) {
            return builder.appState;
        }

        public static DeviceInfo getDeviceInfo(TrackerBuilder builder) {
            return builder.deviceInfo;
        }

        public static ConfigStore getConfig(TrackerBuilder builder) {
            return builder.config;
        }

        public TrackerBuilder setStore(SensorStateStore store) {
            this.store = store;
            return this;
        }

        public TrackerBuilder setAppState(ScreenTracker appState) {
            this.appState = appState;
            return this;
        }

        public TrackerBuilder setConfig(ConfigStore config) {
            this.config = config;
            return this;
        }

        public TrackerBuilder setClock(Clock clock) {
            this.clock = clock;
            return this;
        }

        public TrackerBuilder setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public TrackerBuilder setPowerState(ConsentManager powerState) {
            this.powerState = powerState;
            return this;
        }

        public TrackerBuilder setLocationStatus(PermissionState locationStatus) {
            this.locationStatus = locationStatus;
            return this;
        }

        public DetectionTracker build() {
            return new DetectionTracker(this);
        }

    }

}
