package com.alvotia.core;

/**
 * Battery snapshot as given by the battery-changed broadcast; any field may be null when unknown.
 */
public class BatteryInfo {
    private final String technology;
    private final Integer health;
    /**
     * Percent of full from level and scale, 0 to 100; null when either is missing.
     */
    private final Float percentage;
    private final Boolean present;
    private final Integer temperature;
    private final Integer voltage;
    private final Boolean charging;
    private final Integer chargingSource;

    public BatteryInfo(String technology, Integer health, Float percentage, Boolean present,
                       Integer temperature, Integer voltage, Boolean charging, Integer chargingSource) {
        this.technology = technology;
        this.health = health;
        this.percentage = percentage;
        this.present = present;
        // Tenths of a degree Celsius, e.g. 315 is 31.5 °C; BatteryMonitor stores 0 when missing.
        this.temperature = temperature;
        // Millivolts; BatteryMonitor stores 0 when missing.
        this.voltage = voltage;
        this.charging = charging;
        // The broadcast's plugged value, where 0 means running on battery.
        this.chargingSource = chargingSource;
    }

    public String getTechnology() {
        return technology;
    }

    public Integer getHealth() {
        return health;
    }

    public Float getPercentage() {
        return percentage;
    }

    public Boolean isPresent() {
        return present;
    }

    public Integer getTemperature() {
        return temperature;
    }

    public Integer getVoltage() {
        return voltage;
    }

    public Boolean isCharging() {
        return charging;
    }

    public Integer getChargingSource() {
        return chargingSource;
    }
}
