package com.alvotia.core;

import android.content.Context;
import android.util.Log;

/**
 * Reports the service's health problems: a localization that did not get running in time
 * (RefreshTimeoutEvent) is logged with whether location tracking was allowed.
 */
public class HealthEventsProcessor extends ListeningModule<RefreshTimeoutEvent> {
    private final PermissionState permissionState;

    private HealthEventsProcessor(ModuleBuilder<HealthEventsProcessor> builder) {
        super(builder.eventDispatcher, RefreshTimeoutEvent.class);
        permissionState = builder.permissionState;
    }

    /**
     * Only logs the event; tracking is not started or stopped here.
     */
    @Override
    void handle(RefreshTimeoutEvent event) {
        Log.w(TAG, "Localization did not start in time; tracking enabled: "
                + permissionState.isTrackingEnabled());
    }

    /**
     * Static, so it exists before any instance logs.
     */
    private static final String TAG = LogTags.forClass(HealthEventsProcessor.class);

    public static class Builder extends ModuleBuilder<HealthEventsProcessor> {
        public Builder(Context context, EventHub eventDispatcher) {
            super(context, eventDispatcher, HealthEventsProcessor::new);
        }
    }
}
