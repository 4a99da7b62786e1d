package com.alvotia.core;

/**
 * Source of the device configuration info.
 */
public interface ConfigurationInfoProvider {

    /**
     * @return The device configuration info
     */
    ConfigurationInfo getDeviceInfo();

}
