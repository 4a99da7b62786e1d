package com.alvotia.core;

import java.io.Serializable;
import java.util.Map;

/**
 * Keeps the network facts last read from its source.
 */
public class NetworkCollectorStore {
    private final NetworkInfoSource source;
    private volatile Map<String, Serializable> last;

    /** The settings and the config are not read by the store itself. */
    public NetworkCollectorStore(DeviceSettings deviceSettings, NetworkInfoSource source, ConfigStore configStore) {
        this.source = source;
    }

    /** Reads the source again and keeps the result. */
    public Map<String, Serializable> load() {
        last = source.read();
        return last;
    }

    /** The facts last read, read now when none were. */
    public Map<String, Serializable> get() {
        return last != null ? last : load();
    }
}
