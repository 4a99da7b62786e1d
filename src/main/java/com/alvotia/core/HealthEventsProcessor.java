package com.alvotia.core;

import android.content.Context;
import android.util.Log;

/**
 * Reports the service's health problems: a localization that did not get running in time
 * (RefreshTimeoutEvent) is logged with whether location tracking was allowed.
 */
public class HealthEventsProcessor extends BaseModule {
    private final PermissionState permissionState;
    private final Subscription<RefreshTimeoutEvent> subscription;

    private HealthEventsProcessor(Builder builder) {
        super(builder.eventDispatcher);
        permissionState = builder.permissionState;
        subscription = new Subscription<>(ConfigFlags.SERVICE_LOCATION, getName(),
                new ChangeCallback<RefreshTimeoutEvent>() {
                    @Override
                    public void onChange(RefreshTimeoutEvent event) {
                        if (isActive()) {
                            Log.w(TAG, "Localization did not start in time; tracking enabled: "
                                    + permissionState.isTrackingEnabled());
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        eventDispatcher.subscribe(RefreshTimeoutEvent.class, subscription);
    }

    @Override
    public void onStop() {
        eventDispatcher.unsubscribe(RefreshTimeoutEvent.class, subscription);
        release();
    }

    private static final String TAG = LogTags.forClass(HealthEventsProcessor.class);

    public static class Builder {
        private final Context context;
        private final EventDispatcher2 eventDispatcher;
        private Clock storage;
        private ConsentManager consentManager;
        private SensorStateStore sensorStateStore;
        private PermissionState permissionState;
        private ConfigStore config;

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

        public HealthEventsProcessor build() {
            return new HealthEventsProcessor(this);
        }
    }
}
