package com.alvotia.core;

/**
 * Source of the device configuration info.
 */
public interface DeviceInfoProvider2 {

    /**
     * @return The device configuration info
     */
    ConfigurationInfo getDeviceInfo();

}
