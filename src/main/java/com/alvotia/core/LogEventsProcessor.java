package com.alvotia.core;

import android.content.Context;
import android.util.Log;

/**
 * Logs why each localization ran (the refresh's trigger reason) while the config key
 * log_enabled is on.
 */
public class LogEventsProcessor extends ListeningModule<LocationRefreshEvent> {
    private final ConfigStore config;

    /**
     * Made only through Builder, and only the builder's config is kept.
     */
    private LogEventsProcessor(ModuleBuilder<LogEventsProcessor> builder) {
        super(builder.eventDispatcher, LocationRefreshEvent.class);
        config = builder.config;
    }

    @Override
    void handle(LocationRefreshEvent event) {
        // The flag is read on every event, so switching log_enabled applies to the next refresh
        // without rebuilding the module. It defaults to off.
        if (config.getBoolean("log_enabled", false)) {
            Log.i(TAG, "Localization triggered by " + event.getTriggerReason());
        }
    }

    private static final String TAG = LogTags.forClass(LogEventsProcessor.class);

    public static class Builder extends ModuleBuilder<LogEventsProcessor> {
        public Builder(Context context, EventHub eventDispatcher) {
            super(context, eventDispatcher, LogEventsProcessor::new);
        }
    }
}
