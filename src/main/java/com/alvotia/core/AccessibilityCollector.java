package com.alvotia.core;

/**
 * Reads device settings into a DeviceInfo snapshot.
 */
public interface AccessibilityCollector {
    /**
     * The boot count is returned as a String, not as a number.
     */
    String getBootCount();

    DeviceInfo buildDeviceInfo();

    String getAndroidId();
}
