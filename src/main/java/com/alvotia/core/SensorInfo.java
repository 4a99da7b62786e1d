package com.alvotia.core;

/**
 * Name and vendor of one device sensor.
 */
public class SensorInfo {
    private final String name;
    private final String vendor;

    /**
     * Both values are stored as passed, nulls included.
     */
    public SensorInfo(String name, String vendor) {
        this.name = name;
        this.vendor = vendor;
    }

    public String getName() {
        return name;
    }

    public String getVendor() {
        return vendor;
    }
}
