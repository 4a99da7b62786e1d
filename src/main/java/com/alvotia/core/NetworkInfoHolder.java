package com.alvotia.core;

import java.io.Serializable;
import java.util.Map;

/**
 * Hands out the network facts of its store, refreshed on each request.
 */
public class NetworkInfoHolder {
    private final NetworkCollectorStore store;

    public NetworkInfoHolder(NetworkCollectorStore store) {
        this.store = store;
    }

    public Map<String, Serializable> getNetworkInfo() {
        // Nothing is cached, so every call reads the telephony service again through the store.
        return store.load();
    }
}
