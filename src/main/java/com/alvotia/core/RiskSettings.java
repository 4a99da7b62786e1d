package com.alvotia.core;

/**
 * Source of the display density of the device.
 */
public interface RiskSettings {
    /**
     * The device's display density as a float.
     */
    float getDensity();
}
