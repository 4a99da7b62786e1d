package com.alvotia.core;

import android.content.Context;

/**
 * The prefetch component with the context, bus, error reporter and settings it is built with.
 */
public class PrefetchManagerImpl implements PrefetchManager {
    private final Context context;
    private final EventHub eventDispatcher;
    private final ErrorLogger errorReporter;
    private final PrefetchSettings prefetchSettings;

    /**
     * Takes the builder's fields as they are; none is checked, so any not set stays null.
     */
    private PrefetchManagerImpl(Builder builder) {
        context = builder.context;
        eventDispatcher = builder.eventDispatcher;
        errorReporter = builder.errorReporter;
        prefetchSettings = builder.prefetchSettings;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Setters chain, and each build() makes a new instance from the values set so far, so one
     * builder can build several.
     */
    public static class Builder {
        private Context context;
        private EventHub eventDispatcher;
        private ErrorLogger errorReporter;
        private PrefetchSettings prefetchSettings;

        public Builder withContext(Context context) { this.context = context; return this; }
        public Builder withEventDispatcher(EventHub eventDispatcher) { this.eventDispatcher = eventDispatcher; return this; }
        public Builder withErrorReporter(ErrorLogger errorReporter) { this.errorReporter = errorReporter; return this; }
        public Builder withPrefetchSettings(PrefetchSettings prefetchSettings) { this.prefetchSettings = prefetchSettings; return this; }

        public PrefetchManagerImpl build() {
            return new PrefetchManagerImpl(this);
        }
    }
}
