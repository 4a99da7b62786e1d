package com.alvotia.core;

/**
 * Registered on the bus when a new remote config has been fetched and saved.
 */
public class RemoteConfigEvent implements Marker {
    private final RemoteConfigData config;

    /**
     * Held as given; every listener gets this same object.
     */
    public RemoteConfigEvent(RemoteConfigData config) {
        this.config = config;
    }

    public RemoteConfigData getConfig() {
        return config;
    }
}
