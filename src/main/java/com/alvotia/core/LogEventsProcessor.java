package com.alvotia.core;

import android.content.Context;
import android.util.Log;

/**
 * Logs why each localization ran (the refresh's trigger reason) while the config key
 * log_enabled is on.
 */
public class LogEventsProcessor extends BaseModule {
    private final ConfigStore config;
    private final Subscription<LocationRefreshEvent> subscription;

    private LogEventsProcessor(Builder builder) {
        super(builder.eventDispatcher);
        config = builder.config;
        subscription = new Subscription<>(ConfigFlags.SERVICE_LOCATION, getName(),
                new ChangeCallback<LocationRefreshEvent>() {
                    @Override
                    public void onChange(LocationRefreshEvent event) {
                        if (isActive()) {
                            if (config.getBoolean("log_enabled", false)) {
                                Log.i(TAG, "Localization triggered by " + event.getTriggerReason());
                            }
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        eventDispatcher.subscribe(LocationRefreshEvent.class, subscription);
    }

    @Override
    public void onStop() {
        eventDispatcher.unsubscribe(LocationRefreshEvent.class, subscription);
        release();
    }

    private static final String TAG = LogTags.forClass(LogEventsProcessor.class);

    public static class Builder {
        private final Context context;
        private final EventDispatcher2 eventDispatcher;
        private Clock storage;
        private ConsentManager consentManager;
        private SensorStateStore sensorStateStore;
        private PermissionState permissionState;
        private ConfigStore config;
        private ConfigListener configListener;

        public Builder(Context context, EventDispatcher2 eventDispatcher) {
            this.context = context;
            this.eventDispatcher = eventDispatcher;
        }

        public Builder setStorage(Clock storage) {
            this.storage = storage;
            return this;
        }

        public Builder setConsentManager(ConsentManager consentManager) {
            this.consentManager = consentManager;
            return this;
        }

        public Builder setSensorStateStore(SensorStateStore sensorStateStore) {
            this.sensorStateStore = sensorStateStore;
            return this;
        }

        public Builder setPermissionState(PermissionState permissionState) {
            this.permissionState = permissionState;
            return this;
        }

        public Builder setConfig(ConfigStore config) {
            this.config = config;
            return this;
        }

        public Builder setConfigListener(ConfigListener configListener) {
            this.configListener = configListener;
            return this;
        }

        public LogEventsProcessor build() {
            return new LogEventsProcessor(this);
        }
    }
}
