package com.alvotia.core;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Bounds a localization run: max_serv_duration (10 min) after the worker starts, it asks the
 * service to stop (PlainMarker).
 */
public class ServiceSynchronizer extends ListeningModule<WorkerStartedEvent> {
    private final ConfigStore config;
    private DebouncedTimer timer;

    private ServiceSynchronizer(ModuleBuilder<ServiceSynchronizer> builder) {
        super(builder.eventDispatcher, WorkerStartedEvent.class);
        config = builder.config;
    }

    @Override
    void handle(WorkerStartedEvent event) {
        // A new worker start cancels the pending timer. The limit always counts from the latest
        // start.
        if (timer != null) {
            timer.cancel();
        }
        timer = new DebouncedTimer(new CancellableRunnable() {
            @Override
            public void execute() {
                publish(new PlainMarker());
            }
        });
        // The delay is in ms. The default is 10 minutes, 600,000 ms.
        timer.scheduleAfter(config.getLong("max_serv_duration", MAX_DURATION));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here means no PlainMarker is published after the module stops.
        if (timer != null) {
            timer.cancel();
        }
    }

    private static final long MAX_DURATION = TimeUnit.MINUTES.toMillis(10);

    public static class Builder extends ModuleBuilder<ServiceSynchronizer> {
        public Builder(Context context, EventHub eventDispatcher) {
            super(context, eventDispatcher, ServiceSynchronizer::new);
        }
    }
}
