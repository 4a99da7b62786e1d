package com.alvotia.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Sends each ready visit to the visits server, keeping its sending status in the item store:
 * pending (0) until the server answers, then sent (1) or failed (2). A failed visit is kept in the
 * pipeline's retry group and sent again, with the other failed ones, in one bulk request on the
 * next run. Each visit's summary goes to the analytics events. Nothing is sent while the user has
 * opted out.
 */
public class PendingEventsProcessor extends ListeningModule<VisitReadyEvent> {
    static final int STATUS_SENT = 1;
    static final int STATUS_FAILED = 2;
    private static final int STATUS_PENDING = 0;
    /**
     * Selects the visits server's counters in the item store; every status query and update here
     * passes this same value.
     */
    private static final int VISITS_SERVER = 0;
    private static final int RETRY = 2; // the pipeline's retry group (PredictionStorage.getRequest)

    private final ConsentManager consentManager;
    private final VisitsServerApi locationProvider;
    private final SendingStatusTracker itemStore;
    private final SensorStateStore sensorStateStore;
    private final EventTracker eventTracker;
    private final StateProvider stateProvider;

    private PendingEventsProcessor(Builder builder) {
        super(builder.eventDispatcher, VisitReadyEvent.class);
        consentManager = builder.consentManager;
        locationProvider = builder.locationProvider;
        itemStore = builder.itemStore;
        sensorStateStore = builder.sensorStateStore;
        eventTracker = builder.eventTracker;
        stateProvider = builder.stateProvider;
    }

    @Override
    void handle(VisitReadyEvent event) {
        // A null event or an opted-out user means nothing is sent or summarized, and earlier
        // failures are not retried on this run either.
        if (event.getEvent() != null && !consentManager.isOptedOut()) {
            // Failed visits are gathered before the new visit is posted, so if the new one fails
            // it joins the retry group only for a later bulk request.
            sendFailed();
            send(event.getEvent());
            // The summary is recorded whatever the server answers for this visit.
            eventTracker.start(new LocalizationSummaryEvent.Builder().setVisitEvent(event.getEvent())
                    .setUserRequestParams(stateProvider.getParams()).build().buildEvent(false), SessionMonitor.UNTRACKED);
        }
    }

    private void send(VisitEvent visit) {
        // The item store works on lists; this one list is used for the add and for both callbacks'
        // status updates.
        final List<VisitEvent> visits = Collections.singletonList(visit);
        // Added before posting, so either callback's status update has an item to update.
        itemStore.addItems(visits);
        locationProvider.postVisit(visit, new TaskResultCallback<Void>() {
            @Override
            public void onResult(Void result) {
                itemStore.updateCounters(visits, STATUS_SENT, VISITS_SERVER);
            }

            @Override
            public void onError(CoreException error) {
                // Stored in the retry group before it is marked failed, so a later run finds it
                // both among the failed items and in the pipeline.
                keep(visit);
                itemStore.updateCounters(visits, STATUS_FAILED, VISITS_SERVER);
            }
        });
    }

    /**
     * The visits the server refused, sent again in one bulk request; their state follows its
     * answer.
     */
    private void sendFailed() {
        // A visit is resent only when it appears both in this list and in the pipeline's retry
        // group.
        List<PredictionHasher> failed = itemStore.getItemsByState(VISITS_SERVER);
        // With nothing failed, no bulk request is made and the pipeline is not read.
        if (failed.isEmpty()) {
            return;
        }
        final List<VisitEvent> visits = new ArrayList<>();
        for (VisitEvent visit : pipeline().getRecords(RETRY)) {
            // Matched by hash, not identity: a stored copy matches when its id, type and timestamp
            // are equal.
            if (failed.contains(PredictionHasher.from(visit))) {
                visits.add(visit);
            }
        }
        // Failed items with no visit left in the retry group are not sent, and their status stays
        // as it was.
        if (visits.isEmpty()) {
            return;
        }
        // Marked pending while the bulk request is out; its answer moves them to sent or back to
        // failed.
        itemStore.updateCounters(visits, STATUS_PENDING, VISITS_SERVER);
        locationProvider.postBulkVisit(new BulkVisitEvent(visits), new TaskResultCallback<Void>() {
            @Override
            public void onResult(Void result) {
                // Only a successful bulk request removes visits from the retry group; on error
                // they stay for the next run.
                forget(visits);
                itemStore.updateCounters(visits, STATUS_SENT, VISITS_SERVER);
            }

            @Override
            public void onError(CoreException error) {
                itemStore.updateCounters(visits, STATUS_FAILED, VISITS_SERVER);
            }
        });
    }

    private AlarmPipeline pipeline() {
        // With no stored pipeline a fresh one is made from the stored retry count; it is saved
        // only when keep or forget calls setRequest.
        AlarmPipeline pipeline = sensorStateStore.getRequest();
        return pipeline != null ? pipeline : new AlarmPipeline(sensorStateStore.getRetryCount());
    }

    private void keep(VisitEvent visit) {
        AlarmPipeline pipeline = pipeline();
        // Relies on getRecords returning the pipeline's own list, since the pipeline is saved
        // right after adding to it.
        pipeline.getRecords(RETRY).add(visit);
        sensorStateStore.setRequest(pipeline);
    }

    private void forget(List<VisitEvent> sent) {
        // Compared by hash because the pipeline is read again from the store and may hold
        // different objects than those sent.
        List<PredictionHasher> keys = new ArrayList<>();
        for (VisitEvent visit : sent) {
            keys.add(PredictionHasher.from(visit));
        }
        AlarmPipeline pipeline = pipeline();
        // Removing through the iterator avoids a ConcurrentModificationException; every copy
        // matching a sent visit is dropped.
        for (Iterator<VisitEvent> it = pipeline.getRecords(RETRY).iterator(); it.hasNext(); ) {
            if (keys.contains(PredictionHasher.from(it.next()))) {
                it.remove();
            }
        }
        sensorStateStore.setRequest(pipeline);
    }

    /**
     * Nothing is checked at build; every dependency the processor reads must be set before its
     * first event.
     */
    public static class Builder {
        private final Context context;
        private final EventHub eventDispatcher;
        private ConsentManager consentManager;
        private ConfigStore config;
        private VisitsServerApi locationProvider;
        private Clock storage;
        private SensorStateStore sensorStateStore;
        private DeviceInfo deviceInfo;
        private ConfigListener configListener;
        private ScreenTracker screenTracker;
        private SendingStatusTracker itemStore;
        private ActivityTracker activityTracker;
        private EventTracker eventTracker;
        private StateProvider stateProvider;

        public Builder(Context context, EventHub eventDispatcher) {
            this.context = context;
            this.eventDispatcher = eventDispatcher;
        }

        public Builder setConsentManager(ConsentManager consentManager) {
            this.consentManager = consentManager;
            return this;
        }

        public Builder setConfig(ConfigStore config) {
            this.config = config;
            return this;
        }

        public Builder setLocationProvider(VisitsServerApi locationProvider) {
            this.locationProvider = locationProvider;
            return this;
        }

        public Builder setStorage(Clock storage) {
            this.storage = storage;
            return this;
        }

        public Builder setSensorStateStore(SensorStateStore sensorStateStore) {
            this.sensorStateStore = sensorStateStore;
            return this;
        }

        public Builder setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder setConfigListener(ConfigListener configListener) {
            this.configListener = configListener;
            return this;
        }

        public Builder setScreenTracker(ScreenTracker screenTracker) {
            this.screenTracker = screenTracker;
            return this;
        }

        public Builder setItemStore(SendingStatusTracker itemStore) {
            this.itemStore = itemStore;
            return this;
        }

        public Builder setActivityTracker(ActivityTracker activityTracker) {
            this.activityTracker = activityTracker;
            return this;
        }

        public Builder setEventTracker(EventTracker eventTracker) {
            this.eventTracker = eventTracker;
            return this;
        }

        public Builder setStateProvider(StateProvider stateProvider) {
            this.stateProvider = stateProvider;
            return this;
        }

        public PendingEventsProcessor build() {
            return new PendingEventsProcessor(this);
        }
    }
}
