package com.alvotia.core;

/**
 * When the app has come to the foreground, asks the localization modules for a location refresh.
 */
public class ScreenWatcher implements OnCompleteListener {
    /**
     * Must match the state string ScreenTrackerImpl reports, or no refresh is ever sent.
     */
    private static final String FOREGROUND = "FOREGROUND";
    private final EventHub eventDispatcher;
    private final BitmapStore eventBus;
    private final ScreenTracker screenTracker;
    private final ConfigStore config;

    private ScreenWatcher(Builder builder) {
        eventDispatcher = builder.eventDispatcher;
        eventBus = builder.eventBus;
        screenTracker = builder.screenTracker;
        config = builder.config;
    }

    @Override
    public void onComplete() {
        // A null state (nothing seen yet) or BACKGROUND sends nothing.
        if (FOREGROUND.equals(screenTracker.getLastState())) {
            eventDispatcher.register(new LocationRefreshEvent(FOREGROUND));
        }
    }

    public static class Builder {
        private EventHub eventDispatcher;
        private BitmapStore eventBus;
        private ScreenTracker screenTracker;
        private ConfigStore config;

        public Builder withEventDispatcher(EventHub eventDispatcher) { this.eventDispatcher = eventDispatcher; return this; }
        public Builder withEventBus(BitmapStore eventBus) { this.eventBus = eventBus; return this; }
        public Builder withScreenTracker(ScreenTracker screenTracker) { this.screenTracker = screenTracker; return this; }
        public Builder withConfig(ConfigStore config) { this.config = config; return this; }

        public OnCompleteListener build() {
            return new ScreenWatcher(this);
        }
    }
}
