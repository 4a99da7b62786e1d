package com.alvotia.core;

/**
 * The Wi-Fi features, each a Module that is on until disabled.
 */
public final class ConfigProvider {
    /**
     * Single shared instances, so every call returns the same Module.
     */
    private static final Modules.ModuleEntry WIFI_SCAN = new Modules.ModuleEntry("wifi_scan");
    private static final Modules.ModuleEntry WIFI_COLLECTION = new Modules.ModuleEntry("wifi_collection");

    private ConfigProvider() {
    }

    public static Module wifiScanConfig() {
        return WIFI_SCAN;
    }

    public static Module wifiCollectionConfig() {
        return WIFI_COLLECTION;
    }
}
