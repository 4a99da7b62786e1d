package com.alvotia.core;

import java.io.Serializable;
import java.util.Map;

/**
 * Reads the network facts from its source.
 */
public class NetworkCollectorStore {
    private final NetworkInfoSource source;

    /** The settings and the config are not read by the store itself. */
    public NetworkCollectorStore(DeviceSettings deviceSettings, NetworkInfoSource source, ConfigStore configStore) {
        this.source = source;
    }

    /**
     * Reads from the source on every call; nothing is cached.
     */
    public Map<String, Serializable> load() {
        return source.read();
    }
}
