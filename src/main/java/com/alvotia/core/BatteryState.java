package com.alvotia.core;

/**
 * The last battery snapshot read by the battery monitor; shared by whoever reads the battery.
 */
public class BatteryState {
    /**
     * Volatile, so a snapshot set on one thread is seen on others.
     */
    private volatile BatteryInfo batteryInfo;

    public BatteryInfo get() {
        return batteryInfo;
    }

    public void set(BatteryInfo batteryInfo) {
        this.batteryInfo = batteryInfo;
    }
}
