package com.alvotia.core;

/**
 * An installed app as the device info reports it: its score and its system details
 * (DeviceInfoMapper).
 */
public class InstalledApp {
    /**
     * Immutable; set once by the constructor.
     */
    private final double score;
    private final AppSystemInfo systemInfo;

    public InstalledApp(double score, AppSystemInfo systemInfo) {
        this.score = score;
        this.systemInfo = systemInfo;
    }

    public double getScore() { return score; }
    public AppSystemInfo getSystemInfo() { return systemInfo; }
}
