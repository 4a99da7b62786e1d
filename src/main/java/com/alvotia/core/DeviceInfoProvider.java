package com.alvotia.core;

/**
 * Source of the hardware description of the device.
 */
public interface DeviceInfoProvider {
    /**
     * Returns the hardware description. How and when it is gathered is up to each implementation.
     */
    DeviceInfo collectInfo();
}
