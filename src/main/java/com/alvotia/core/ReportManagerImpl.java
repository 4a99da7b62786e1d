package com.alvotia.core;

/**
 * The ReportManager over the core's tracker, session state and clock and the shared visit store.
 */
public class ReportManagerImpl implements ReportManager {
    private final EventHub eventDispatcher;
    private final EventTracker tracker;
    private final StateProvider stateProvider;
    private final Clock clock;
    private final EventTracker eventSource;
    private final BitmapStore eventBus;
    private final ConfigStore config;

    /**
     * Takes every builder field as set; none is checked, so an unset one stays null.
     */
    private ReportManagerImpl(Builder builder) {
        eventDispatcher = builder.eventDispatcher;
        tracker = builder.tracker;
        stateProvider = builder.stateProvider;
        clock = builder.clock;
        eventSource = builder.eventSource;
        eventBus = builder.eventBus;
        config = builder.config;
    }

    /**
     * Setters chain, and each build() makes a new instance typed as the interface.
     */
    public static class Builder {
        private EventHub eventDispatcher;
        private EventTracker tracker;
        private StateProvider stateProvider;
        private Clock clock;
        /**
         * Same type as tracker but set separately, so the same tracker or two different ones may
         * be given.
         */
        private EventTracker eventSource;
        private BitmapStore eventBus;
        private ConfigStore config;

        public Builder withEventDispatcher(EventHub eventDispatcher) { this.eventDispatcher = eventDispatcher; return this; }
        public Builder withTracker(EventTracker tracker) { this.tracker = tracker; return this; }
        public Builder withStateProvider(StateProvider stateProvider) { this.stateProvider = stateProvider; return this; }
        public Builder withClock(Clock clock) { this.clock = clock; return this; }
        public Builder withEventSource(EventTracker eventSource) { this.eventSource = eventSource; return this; }
        public Builder withEventBus(BitmapStore eventBus) { this.eventBus = eventBus; return this; }
        public Builder withConfig(ConfigStore config) { this.config = config; return this; }

        public ReportManager build() {
            return new ReportManagerImpl(this);
        }
    }
}
