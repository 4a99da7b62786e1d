package com.alvotia.core;

/**
 * What the host side hands the core when it is built: display density source, config listener
 * and device settings.
 */
public interface AppComponents {
    RiskSettings getRiskSettings();

    /**
     * The listener type that BackgroundRunner passes config flags to.
     */
    ConfigListener getConfigListener();

    DeviceSettings getDeviceSettings();
}
