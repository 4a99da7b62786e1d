package com.alvotia.core;

import java.util.List;

/**
 * Device settings snapshot (built by SystemSettingsDeviceInfo), the hardware description (built by
 * DeviceInfoCollector) and the detection payload fields that DeviceInfoSerializer reads and writes.
 */
public class DeviceInfo {

    /**
     * These fields are public and set directly, outside the Builder.
     */
    public long rootDetectionBitmap;
    public String deviceModel;
    public Boolean adTrackingEnabled;
    public ReportedLocation lastLocation;
    public String recaptchaToken;
    public String attestationToken;

    /**
     * Settings values are held as the strings read. A setter never called leaves null.
     */
    private String dataRoaming;
    private String deviceProvisioned;
    private String adbEnabled;
    private String airplaneModeRadios;
    private String bootCount;
    private String androidId;
    private String autoTime;
    private String brand;
    private String developmentSettingsEnabled;
    private String dtmfTone;
    private String dtmfToneType;
    private String endButtonBehavior;
    private String fontScale;
    /**
     * The primitive fields default to false and 0. The Integer fields stay null when unset, so
     * null means absent and is distinct from 0.
     */
    private boolean externalStorageMounted;
    private String timeFormat;
    private String httpProxy;
    private String product;
    private String screenBrightness;
    private String screenBrightnessMode;
    private String soundEffectsEnabled;
    private String userRotation;
    private String vibrateOn;
    private String vibrateWhenRinging;
    private long currentTimeMillis;
    private long elapsedRealtime;
    private Integer mediaPerformanceClass;
    private Integer accessibilityState;
    private List<SensorInfo> sensors;
    private String hardware;
    private String bootloader;
    private String fingerprint;
    private String supported32BitAbis;
    private String supported64BitAbis;
    private String supportedAbis;
    private String model;
    private String manufacturer;
    private String device;
    private String socManufacturer;
    private String socModel;

    public String getAdbEnabled() {
        return adbEnabled;
    }

    public String getDevelopmentSettingsEnabled() {
        return developmentSettingsEnabled;
    }

    /**
     * Returns the value given to setAndroidId.
     */
    public String getDeviceId() { return androidId; }
    public List<SensorInfo> getSensors() { return sensors; }
    public String getHardware() { return hardware; }
    public String getBootloader() { return bootloader; }
    public String getFingerprint() { return fingerprint; }
    public String getSupported32BitAbis() { return supported32BitAbis; }
    public String getSupported64BitAbis() { return supported64BitAbis; }
    public String getSupportedAbis() { return supportedAbis; }
    public String getModel() { return model; }
    public String getManufacturer() { return manufacturer; }
    public String getDevice() { return device; }
    public String getSocManufacturer() { return socManufacturer; }
    public String getSocModel() { return socModel; }

    /**
     * Every setter writes straight into one DeviceInfo made with the builder. build() returns that
     * same object each time, so setters called after build() change the instance already handed
     * out, and two build() calls give one object.
     */
    public static class Builder {
        private final DeviceInfo info = new DeviceInfo();

        /**
         * The set- and with- setters differ only in name. All of them write into the same instance
         * and return this for chaining.
         */
        public Builder setDataRoaming(String value) { info.dataRoaming = value; return this; }
        public Builder setDeviceProvisioned(String value) { info.deviceProvisioned = value; return this; }
        public Builder setAdbEnabled(String value) { info.adbEnabled = value; return this; }
        public Builder setAirplaneModeRadios(String value) { info.airplaneModeRadios = value; return this; }
        public Builder setBootCount(String value) { info.bootCount = value; return this; }
        public Builder setAndroidId(String value) { info.androidId = value; return this; }
        public Builder setAutoTime(String value) { info.autoTime = value; return this; }
        public Builder setBrand(String value) { info.brand = value; return this; }
        public Builder setDevelopmentSettingsEnabled(String value) { info.developmentSettingsEnabled = value; return this; }
        public Builder setDtmfTone(String value) { info.dtmfTone = value; return this; }
        public Builder setDtmfToneType(String value) { info.dtmfToneType = value; return this; }
        public Builder setEndButtonBehavior(String value) { info.endButtonBehavior = value; return this; }
        public Builder setFontScale(String value) { info.fontScale = value; return this; }
        public Builder setExternalStorageMounted(boolean value) { info.externalStorageMounted = value; return this; }
        public Builder setTimeFormat(String value) { info.timeFormat = value; return this; }
        public Builder setHttpProxy(String value) { info.httpProxy = value; return this; }
        public Builder setProduct(String value) { info.product = value; return this; }
        public Builder setScreenBrightness(String value) { info.screenBrightness = value; return this; }
        public Builder setScreenBrightnessMode(String value) { info.screenBrightnessMode = value; return this; }
        public Builder setSoundEffectsEnabled(String value) { info.soundEffectsEnabled = value; return this; }
        public Builder setUserRotation(String value) { info.userRotation = value; return this; }
        public Builder setVibrateOn(String value) { info.vibrateOn = value; return this; }
        public Builder setVibrateWhenRinging(String value) { info.vibrateWhenRinging = value; return this; }
        public Builder setCurrentTimeMillis(long value) { info.currentTimeMillis = value; return this; }
        public Builder setElapsedRealtime(long value) { info.elapsedRealtime = value; return this; }
        public Builder setMediaPerformanceClass(Integer value) { info.mediaPerformanceClass = value; return this; }
        public Builder setAccessibilityState(Integer value) { info.accessibilityState = value; return this; }
        public Builder withSensors(List<SensorInfo> value) { info.sensors = value; return this; }
        public Builder withHardware(String value) { info.hardware = value; return this; }
        public Builder withBootloader(String value) { info.bootloader = value; return this; }
        public Builder withFingerprint(String value) { info.fingerprint = value; return this; }
        public Builder with32BitAbis(String value) { info.supported32BitAbis = value; return this; }
        public Builder with64BitAbis(String value) { info.supported64BitAbis = value; return this; }
        public Builder withAbis(String value) { info.supportedAbis = value; return this; }
        public Builder withModel(String value) { info.model = value; return this; }
        public Builder withManufacturer(String value) { info.manufacturer = value; return this; }
        public Builder withDevice(String value) { info.device = value; return this; }
        public Builder withSocManufacturer(String value) { info.socManufacturer = value; return this; }
        public Builder withSocModel(String value) { info.socModel = value; return this; }

        /**
         * No field is required or checked. The instance is returned as it stands, with unset
         * fields null, false or 0.
         */
        public DeviceInfo build() {
            return info;
        }
    }
}
