package com.alvotia.core;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Bounds a localization run: max_serv_duration (10 min) after the worker starts, it asks the
 * service to stop (PlainMarker).
 */
public class ServiceSynchronizer extends BaseModule {
    private final ConfigStore config;
    private final Subscription<WorkerStartedEvent> subscription;
    private DebouncedTimer timer;

    private ServiceSynchronizer(Builder builder) {
        super(builder.eventDispatcher);
        config = builder.config;
        subscription = new Subscription<>(ConfigFlags.SERVICE_LOCATION, getName(),
                new ChangeCallback<WorkerStartedEvent>() {
                    @Override
                    public void onChange(WorkerStartedEvent event) {
                        if (isActive()) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new DebouncedTimer(new CancellableRunnable() {
                                @Override
                                public void execute() {
                                    publish(new PlainMarker());
                                }
                            });
                            timer.scheduleAfter(config.getLong("max_serv_duration", MAX_DURATION));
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

    private static final long MAX_DURATION = TimeUnit.MINUTES.toMillis(10);

    public static class Builder {
        private final Context context;
        private final EventDispatcher2 eventDispatcher;
        private ConsentManager consentManager;
        private Clock storage;
        private ConfigStore config;

        public Builder(Context context, EventDispatcher2 eventDispatcher) {
            this.context = context;
            this.eventDispatcher = eventDispatcher;
        }

        public Builder setConsentManager(ConsentManager consentManager) {
            this.consentManager = consentManager;
            return this;
        }

        public Builder setStorage(Clock storage) {
            this.storage = storage;
            return this;
        }

        public Builder setConfig(ConfigStore config) {
            this.config = config;
            return this;
        }

        public ServiceSynchronizer build() {
            return new ServiceSynchronizer(this);
        }
    }
}
