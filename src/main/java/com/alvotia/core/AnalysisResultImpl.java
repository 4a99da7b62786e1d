package com.alvotia.core;

import android.content.Context;

/**
 * Follows the remote config sessions fetched by the core: once started and enabled, it keeps the
 * latest config that went over the bus.
 */
public class AnalysisResultImpl implements AnalysisResult {
    private final EventHub eventDispatcher;
    private final Subscription<RemoteConfigEvent> subscription;
    /**
     * Written by the bus callback and read by callers on other threads, so both flags are
     * volatile.
     */
    private volatile boolean enabled;
    private volatile RemoteConfigData currentSession;

    private AnalysisResultImpl(Builder builder) {
        eventDispatcher = builder.eventDispatcher;
        subscription = new Subscription<>(AppExecutors.CORE, AnalysisResultImpl.class.getSimpleName(),
                new ChangeCallback<RemoteConfigEvent>() {
                    @Override
                    public void onChange(RemoteConfigEvent event) {
                        // Configs that arrive before enable() are dropped, not held for later; the
                        // session stays null until the first config after enabling.
                        if (enabled) currentSession = event.getConfig();
                    }
                });
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void start() {
        // Nothing is received before this call, so start() must come first for enable() to have
        // any effect.
        eventDispatcher.subscribe(RemoteConfigEvent.class, subscription);
    }

    @Override
    public void enable() {
        enabled = true;
    }

    @Override
    public RemoteConfigData getCurrentSession() {
        // The latest config received while enabled, or null if none has arrived yet.
        return currentSession;
    }

    public static class Builder {
        private Context context;
        private EventHub eventDispatcher;
        private PermissionChecker permissionChecker;
        private ConfigStore configStore;

        public Builder withContext(Context context) { this.context = context; return this; }
        public Builder withEventDispatcher(EventHub eventDispatcher) { this.eventDispatcher = eventDispatcher; return this; }
        public Builder withPermissionChecker(PermissionChecker permissionChecker) { this.permissionChecker = permissionChecker; return this; }
        public Builder withConfigStore(ConfigStore configStore) { this.configStore = configStore; return this; }

        public AnalysisResultImpl build() {
            return new AnalysisResultImpl(this);
        }
    }
}
