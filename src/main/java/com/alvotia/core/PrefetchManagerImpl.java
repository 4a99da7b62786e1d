package com.alvotia.core;

import android.content.Context;

/**
 * The prefetch component with the context, bus, error reporter and settings it is built with.
 */
public class PrefetchManagerImpl implements PrefetchManager {
    private final Context context;
    private final EventDispatcher2 eventDispatcher;
    private final Logger2 errorReporter;
    private final PrefetchSettings prefetchSettings;

    private PrefetchManagerImpl(Builder builder) {
        context = builder.context;
        eventDispatcher = builder.eventDispatcher;
        errorReporter = builder.errorReporter;
        prefetchSettings = builder.prefetchSettings;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Context context;
        private EventDispatcher2 eventDispatcher;
        private Logger2 errorReporter;
        private PrefetchSettings prefetchSettings;

        public Builder withContext(Context context) { this.context = context; return this; }
        public Builder withEventDispatcher(EventDispatcher2 eventDispatcher) { this.eventDispatcher = eventDispatcher; return this; }
        public Builder withErrorReporter(Logger2 errorReporter) { this.errorReporter = errorReporter; return this; }
        public Builder withPrefetchSettings(PrefetchSettings prefetchSettings) { this.prefetchSettings = prefetchSettings; return this; }

        public PrefetchManagerImpl build() {
            return new PrefetchManagerImpl(this);
        }
    }
}
