package com.alvotia.core;

/**
 * Holds the log clients' config (verbose, sampled) read from the remote config flags, and hands
 * each new one to the log managers' clients as an EventsConfigEvent.
 */
public class ConfigHolder {
    static final String VERBOSE_KEY = "log_verbose_en";
    static final String SAMPLED_KEY = "log_sampled_en";
    private static final String[] LOG_MANAGER_IDS = {
            SdkConstants.LogNames.errorNotifierLogsName,
            SdkConstants.LogNames.analyticsLogsName,
            SdkConstants.LogNames.criticalEventsLogsName
    };

    /**
     * Volatile, so getClientInfo on any thread sees the latest config replaced on the CORE
     * executor.
     */
    private volatile ClientInfo clientInfo;

    ConfigHolder(ConfigStore featureFlags, final EventHub eventDispatcher) {
        // Starts from the stored flags; later values come only from RemoteConfigEvent.
        clientInfo = read(featureFlags);
        eventDispatcher.subscribe(RemoteConfigEvent.class, new Subscription<>(AppExecutors.CORE,
                ConfigHolder.class.getSimpleName(), new ChangeCallback<RemoteConfigEvent>() {
            @Override
            public void onChange(RemoteConfigEvent event) {
                // Each remote config replaces the whole ClientInfo; a flag missing from it falls
                // back to false, not to the previous value.
                clientInfo = read(new JsonOptions(event.getConfig()));
                // Every log manager is sent the config, even when it is unchanged.
                for (String managerId : LOG_MANAGER_IDS) {
                    eventDispatcher.register(new EventsConfigEvent(managerId, clientInfo));
                }
            }
        }));
    }

    private static ClientInfo read(ConfigStore flags) {
        return new ClientInfo(flags.getBoolean(VERBOSE_KEY, false), flags.getBoolean(SAMPLED_KEY, false));
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }
}
