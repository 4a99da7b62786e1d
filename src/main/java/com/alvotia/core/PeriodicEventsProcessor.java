package com.alvotia.core;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Localizes periodically while the worker runs: every periodic_localization_inter (15 min) a
 * LocationRefreshEvent is published, unless the user opted out.
 */
public class PeriodicEventsProcessor extends BaseModule {
    private final ConsentManager consentManager;
    private final ConfigStore config;
    private final Subscription<WorkerStartedEvent> subscription;
    private DebouncedTimer timer;

    private PeriodicEventsProcessor(Builder builder) {
        super(builder.eventDispatcher);
        consentManager = builder.consentManager;
        config = builder.config;
        subscription = new Subscription<>(ConfigFlags.SERVICE_LOCATION, getName(),
                new ChangeCallback<WorkerStartedEvent>() {
                    @Override
                    public void onChange(WorkerStartedEvent event) {
                        if (isActive()) {
                            schedule();
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        eventDispatcher.subscribe(WorkerStartedEvent.class, subscription);
    }

    @Override
    public void onStop() {
        eventDispatcher.unsubscribe(WorkerStartedEvent.class, subscription);
        if (timer != null) {
            timer.cancel();
        }
        release();
    }

    private static final long PERIOD = TimeUnit.MINUTES.toMillis(15);

    private void schedule() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new DebouncedTimer(new CancellableRunnable() {
            @Override
            public void execute() {
                if (isActive() && !consentManager.isOptedOut()) {
                    publish(new LocationRefreshEvent("periodic"));
                    schedule();
                }
            }
        });
        timer.scheduleAfter(config.getLong("periodic_localization_inter", PERIOD));
    }

    public static class Builder {
        private final Context context;
        private final EventDispatcher2 eventDispatcher;
        private ConsentManager consentManager;
        private SensorStateStore sensorStateStore;
        private ConfigStore config;

        public Builder(Context context, EventDispatcher2 eventDispatcher) {
            this.context = context;
            this.eventDispatcher = eventDispatcher;
        }

        public Builder setConsentManager(ConsentManager consentManager) {
            this.consentManager = consentManager;
            return this;
        }

        public Builder setSensorStateStore(SensorStateStore sensorStateStore) {
            this.sensorStateStore = sensorStateStore;
            return this;
        }

        public Builder setConfig(ConfigStore config) {
            this.config = config;
            return this;
        }

        public PeriodicEventsProcessor build() {
            return new PeriodicEventsProcessor(this);
        }
    }
}
