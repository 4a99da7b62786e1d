package com.alvotia.core;

import android.content.Context;

/**
 * Localizes again when the device moved (LocationChangedEvent), at most once per
 * min_localization_refresh_inter and only while tracking is allowed and the user has not opted out.
 */
public class LocationEventsProcessor extends ListeningModule<LocationChangedEvent> {
    private final Clock storage;
    private final ConsentManager consentManager;
    private final PermissionState permissionState;
    private final ConfigStore config;
    private long lastRefresh = Long.MIN_VALUE / 2;

    private LocationEventsProcessor(ModuleBuilder<LocationEventsProcessor> builder) {
        super(builder.eventDispatcher, LocationChangedEvent.class);
        storage = builder.storage;
        consentManager = builder.consentManager;
        permissionState = builder.permissionState;
        config = builder.config;
    }

    @Override
    void handle(LocationChangedEvent event) {
        long now = storage.getElapsedRealtime();
        if (permissionState.isTrackingEnabled() && !consentManager.isOptedOut()
                && now - lastRefresh >= config.getLong("min_localization_refresh_inter",
                LocalizationService.MIN_REFRESH_INTERVAL)) {
            lastRefresh = now;
            publish(new LocationRefreshEvent("location_changed"));
        }
    }

    public static class Builder extends ModuleBuilder<LocationEventsProcessor> {
        public Builder(Context context, EventHub eventDispatcher) {
            super(context, eventDispatcher, LocationEventsProcessor::new);
        }
    }
}
