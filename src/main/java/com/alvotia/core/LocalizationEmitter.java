package com.alvotia.core;

import java.util.concurrent.TimeUnit;

/**
 * Subscribes a localization config to the "localized_event" stream and dispatches a marker for
 * each update.
 */
public class LocalizationEmitter implements LocalizationSubscriber {
    private EventHub dispatcher;
    private BitmapStore eventBus;
    private ConfigStore featureFlags;

    /**
     * Used when the flag ce_localization_refresh_inter is absent, for example 60000 ms.
     */
    public static final long DEFAULT_REFRESH_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    private LocalizationEmitter(LocalizationEmitterBuilder builder) {
        dispatcher = LocalizationEmitterBuilder.peekDispatcher(builder);
        eventBus = LocalizationEmitterBuilder.peekEventBus(builder);
        featureFlags = LocalizationEmitterBuilder.peekFeatureFlags(builder);
    }

    public static EventHub getDispatcher(LocalizationEmitter localizationEmitter) {
        return localizationEmitter.dispatcher;
    }

    @Override
    public void startLocalization(final LocalizationConfig config) {
        // The interval is read once per call, so a flag change affects only later calls.
        final long refreshInterval = featureFlags.getLong(
                "ce_localization_refresh_inter",
                DEFAULT_REFRESH_INTERVAL_MS
        );

        this.eventBus.requestLocation(
                "localized_event",
                new BitmapCallback() {
                    @Override
                    public void onTimeout() {
                        // An empty result still dispatches a marker built from null, so
                        // subscribers are notified either way.
                        getDispatcher(LocalizationEmitter.this).register(config.toMarker(null));
                    }

                    @Override
                    public void onLocation(VisitEvent event) {
                        getDispatcher(LocalizationEmitter.this).register(config.toMarker(event));
                    }
                },
                refreshInterval
        );
    }

    /**
     * Builder with no required fields; any unset dependency stays null and fails only when used.
     */
    public static class LocalizationEmitterBuilder {
        private EventHub dispatcher;
        private BitmapStore eventBus;
        private ConfigStore featureFlags;

        public static EventHub peekDispatcher(LocalizationEmitterBuilder builder) {
            return builder.dispatcher;
        }

        public static BitmapStore peekEventBus(LocalizationEmitterBuilder builder) {
            return builder.eventBus;
        }

        public static ConfigStore peekFeatureFlags(LocalizationEmitterBuilder builder) {
            return builder.featureFlags;
        }

        public LocalizationEmitterBuilder withFeatureFlags(ConfigStore featureFlags) {
            this.featureFlags = featureFlags;
            return this;
        }

        public LocalizationEmitterBuilder withDispatcher(EventHub dispatcher) {
            this.dispatcher = dispatcher;
            return this;
        }

        public LocalizationEmitterBuilder withEventBus(BitmapStore eventBus) {
            this.eventBus = eventBus;
            return this;
        }

        public LocalizationEmitter build() {
            return new LocalizationEmitter(this);
        }
    }
}
