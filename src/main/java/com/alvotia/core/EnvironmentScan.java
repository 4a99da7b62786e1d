package com.alvotia.core;

/**
 * Where the device seemed to be when a fingerprint was taken: 0 unknown, 1 indoor, 2 outdoor.
 */
public class EnvironmentScan {

    private final int type;

    public EnvironmentScan(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EnvironmentScan && ((EnvironmentScan) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
