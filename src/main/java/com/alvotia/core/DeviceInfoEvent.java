package com.alvotia.core;

/**
 * Marker: device information was collected.
 */
public class DeviceInfoEvent implements Marker {
    private final DeviceInfo deviceInfo;

    /**
     * Keeps the given info as it is; a null value is not rejected.
     */
    public DeviceInfoEvent(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
