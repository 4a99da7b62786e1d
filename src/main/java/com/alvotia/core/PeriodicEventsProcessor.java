package com.alvotia.core;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Localizes periodically while the worker runs: every periodic_localization_inter (15 min) a
 * LocationRefreshEvent is published, unless the user opted out.
 */
public class PeriodicEventsProcessor extends ListeningModule<WorkerStartedEvent> {
    private final ConsentManager consentManager;
    private final ConfigStore config;
    private DebouncedTimer timer;

    private PeriodicEventsProcessor(ModuleBuilder<PeriodicEventsProcessor> builder) {
        super(builder.eventDispatcher, WorkerStartedEvent.class);
        consentManager = builder.consentManager;
        config = builder.config;
    }

    @Override
    void handle(WorkerStartedEvent event) {
        // Each worker start cancels any running timer first, so repeated starts never stack
        // periods.
        schedule();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Fallback when config has no periodic_localization_inter: 15 min = 900000 ms.
     */
    private static final long PERIOD = TimeUnit.MINUTES.toMillis(15);

    private void schedule() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new DebouncedTimer(new CancellableRunnable() {
            @Override
            public void execute() {
                // Once stopped or opted out the chain ends: no event and no next run; only a new
                // WorkerStartedEvent restarts it.
                if (isActive() && !consentManager.isOptedOut()) {
                    publish(new LocationRefreshEvent("periodic"));
                    // Rescheduling reads the config again, so a changed interval applies from the
                    // next period.
                    schedule();
                }
            }
        });
        timer.scheduleAfter(config.getLong("periodic_localization_inter", PERIOD));
    }

    public static class Builder extends ModuleBuilder<PeriodicEventsProcessor> {
        public Builder(Context context, EventHub eventDispatcher) {
            super(context, eventDispatcher, PeriodicEventsProcessor::new);
        }
    }
}
