package com.alvotia.core;

import android.content.Context;

/**
 * Stops a localization that starts for a user who opted out, by publishing the service's stop
 * signal (NoOpComponent).
 */
public class HealthPropertiesProvider extends ListeningModule<WorkerStartedEvent> {
    private final ConsentManager consentManager;

    private HealthPropertiesProvider(ModuleBuilder<HealthPropertiesProvider> builder) {
        super(builder.eventDispatcher, WorkerStartedEvent.class);
        consentManager = builder.consentManager;
    }

    @Override
    void handle(WorkerStartedEvent event) {
        // Checked at every worker start, so an opt-out made after an earlier start still stops the
        // next one.
        if (consentManager.isOptedOut()) {
            publish(new NoOpComponent());
        }
    }

    public static class Builder extends ModuleBuilder<HealthPropertiesProvider> {
        public Builder(Context context, EventHub eventDispatcher) {
            super(context, eventDispatcher, HealthPropertiesProvider::new);
        }
    }
}
