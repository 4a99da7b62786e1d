package com.alvotia.core;

import android.content.Context;

/**
 * Stops a localization that starts for a user who opted out, by publishing the service's stop
 * signal (NoOpComponent).
 */
public class HealthPropertiesProvider extends BaseModule {
    private final ConsentManager consentManager;
    private final Subscription<WorkerStartedEvent> subscription;

    private HealthPropertiesProvider(Builder builder) {
        super(builder.eventDispatcher);
        consentManager = builder.consentManager;
        subscription = new Subscription<>(ConfigFlags.SERVICE_LOCATION, getName(),
                new ChangeCallback<WorkerStartedEvent>() {
                    @Override
                    public void onChange(WorkerStartedEvent event) {
                        if (isActive()) {
                            if (consentManager.isOptedOut()) {
                                publish(new NoOpComponent());
                            }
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
        release();
    }

    public static class Builder {
        private final Context context;
        private final EventDispatcher2 eventDispatcher;
        private ConsentManager consentManager;
        private LocationProvider2 locationProvider;

        public Builder(Context context, EventDispatcher2 eventDispatcher) {
            this.context = context;
            this.eventDispatcher = eventDispatcher;
        }

        public Builder setConsentManager(ConsentManager consentManager) {
            this.consentManager = consentManager;
            return this;
        }

        public Builder setLocationProvider(LocationProvider2 locationProvider) {
            this.locationProvider = locationProvider;
            return this;
        }

        public HealthPropertiesProvider build() {
            return new HealthPropertiesProvider(this);
        }
    }
}
