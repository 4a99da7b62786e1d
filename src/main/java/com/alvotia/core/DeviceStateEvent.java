package com.alvotia.core;

import java.util.List;

/**
 * State of the device and the app at one moment, as reported by the device-state event. Every
 * field may be null; DeviceStateModel is its stored and sent form.
 */
public class DeviceStateEvent {
    /**
     * Every field is boxed, so null can mean not collected. DeviceStateModel copies them one by
     * one: a field added here must also be added to its copy constructor, toEventSource and toMap.
     */
    private Boolean appInForeground;
    private String appId;
    private String deviceId;
    private String appVersionName;
    /**
     * Lists are kept by reference. Neither the builder nor the getters copy them, so later changes
     * to the caller's list show here.
     */
    private List<String> runtimePermissions;
    private List<String> manifestPermissions;
    /**
     * DeviceStateModel compares appState with FOREGROUND and BACKGROUND, case-sensitively. Any
     * other text maps to 0.
     */
    private String appState;
    /**
     * These booleans have three states. getNetworkFlags encodes null as 0, false as 1 and true as
     * 3, so null stays distinct from false.
     */
    private Boolean isBackgroundRestricted;
    private Boolean isLocationEnabled;
    private String eventType;
    private String sdkVersion;
    private Long timestamp;
    private String timeZone;
    private Integer batteryLevel;
    private String manufacturer;
    private Boolean isCharging;
    private Boolean isScreenOn;
    private Boolean isRooted;
    /**
     * osVersion and apiLevel are separate fields. toMap writes them under keys 7 and 9.
     */
    private Integer osVersion;
    private Double density;
    private Integer apiLevel;
    private Boolean isEmulator;
    private String simCountry;
    private String networkCountry;
    private String model;
    private String device;
    private String carrierName;
    private String brand;
    private String hardware;
    private String product;
    private Long uptime;
    private Double latitude;
    private Double longitude;
    private Float accuracy;
    private Long sessionId;
    private String locale;
    private Boolean isNetworkConnected;
    private Boolean isWifiConnected;
    private String installerPackage;
    private String signature;
    private Integer sdkCode;
    private Long connectionCode;
    private Integer batteryStatus;
    private Integer batteryHealth;
    private Integer audioMode;
    /**
     * eventNames is copied into a new list when toMap writes it under key 33.
     */
    private List<String> eventNames;
    private Long duration;
    /**
     * DeviceStateModel.getEventFlags turns these names into bits. Names it does not know add no
     * bit, and a null entry makes its string switch throw NullPointerException.
     */
    private List<String> eventFlags;
    /**
     * A UserAddress here but an AddressModel in DeviceStateModel. The model converts it in both
     * directions.
     */
    private UserAddress locationInfo;
    private Boolean isTrusted;
    private Long startTime;
    private Long endTime;

    /**
     * Private, so instances come only from EventSourceBuilder.
     */
    private DeviceStateEvent() {
    }

    /**
     * Each getter returns the field as stored, which may be null.
     */
    public Boolean getAppInForeground() { return appInForeground; }
    public String getAppId() { return appId; }
    public String getDeviceId() { return deviceId; }
    public String getAppVersionName() { return appVersionName; }
    public List<String> getRuntimePermissions() { return runtimePermissions; }
    public List<String> getManifestPermissions() { return manifestPermissions; }
    public String getAppState() { return appState; }
    public Boolean isBackgroundRestricted() { return isBackgroundRestricted; }
    public Boolean isLocationEnabled() { return isLocationEnabled; }
    public String getEventType() { return eventType; }
    public String getSdkVersion() { return sdkVersion; }
    public Long getTimestamp() { return timestamp; }
    public String getTimeZone() { return timeZone; }
    public Integer getBatteryLevel() { return batteryLevel; }
    public String getManufacturer() { return manufacturer; }
    public Boolean isCharging() { return isCharging; }
    public Boolean isScreenOn() { return isScreenOn; }
    public Boolean isRooted() { return isRooted; }
    public Integer getOsVersion() { return osVersion; }
    public Double getDensity() { return density; }
    public Integer getApiLevel() { return apiLevel; }
    public Boolean isEmulator() { return isEmulator; }
    public String getSimCountry() { return simCountry; }
    public String getNetworkCountry() { return networkCountry; }
    public String getModel() { return model; }
    public String getDevice() { return device; }
    public String getCarrierName() { return carrierName; }
    public String getBrand() { return brand; }
    public String getHardware() { return hardware; }
    public String getProduct() { return product; }
    public Long getUptime() { return uptime; }
    public Double getLatitude() { return latitude; }
    public Double getLongitude() { return longitude; }
    public Float getAccuracy() { return accuracy; }
    public Long getSessionId() { return sessionId; }
    public String getLocale() { return locale; }
    public Boolean isNetworkConnected() { return isNetworkConnected; }
    public Boolean isWifiConnected() { return isWifiConnected; }
    public String getInstallerPackage() { return installerPackage; }
    public String getSignature() { return signature; }
    public Integer getSdkCode() { return sdkCode; }
    public Long getConnectionCode() { return connectionCode; }
    public Integer getBatteryStatus() { return batteryStatus; }
    public Integer getBatteryHealth() { return batteryHealth; }
    public Integer getAudioMode() { return audioMode; }
    public List<String> getEventNames() { return eventNames; }
    public Long getDuration() { return duration; }
    public List<String> getEventFlags() { return eventFlags; }
    public UserAddress getLocationInfo() { return locationInfo; }
    public Boolean isTrusted() { return isTrusted; }
    public Long getStartTime() { return startTime; }
    public Long getEndTime() { return endTime; }

    /**
     * Fills a new event; fields that are never set stay null.
     */
    public static class EventSourceBuilder {
        /**
         * The builder owns a single instance, and build returns that same object. Setters called
         * after build therefore change an event already handed out, and building twice returns the
         * same instance.
         */
        private final DeviceStateEvent event = new DeviceStateEvent();

        /**
         * Each setter overwrites its field, even with null, and returns this for chaining.
         */
        public EventSourceBuilder setAppInForeground(Boolean appInForeground) { event.appInForeground = appInForeground; return this; }
        public EventSourceBuilder setAppId(String appId) { event.appId = appId; return this; }
        public EventSourceBuilder setDeviceId(String deviceId) { event.deviceId = deviceId; return this; }
        public EventSourceBuilder setAppVersionName(String appVersionName) { event.appVersionName = appVersionName; return this; }
        public EventSourceBuilder setRuntimePermissions(List<String> runtimePermissions) { event.runtimePermissions = runtimePermissions; return this; }
        public EventSourceBuilder setManifestPermissions(List<String> manifestPermissions) { event.manifestPermissions = manifestPermissions; return this; }
        public EventSourceBuilder setAppState(String appState) { event.appState = appState; return this; }
        public EventSourceBuilder setBackgroundRestricted(Boolean isBackgroundRestricted) { event.isBackgroundRestricted = isBackgroundRestricted; return this; }
        public EventSourceBuilder setLocationEnabled(Boolean isLocationEnabled) { event.isLocationEnabled = isLocationEnabled; return this; }
        public EventSourceBuilder setEventType(String eventType) { event.eventType = eventType; return this; }
        public EventSourceBuilder setSdkVersion(String sdkVersion) { event.sdkVersion = sdkVersion; return this; }
        public EventSourceBuilder setTimestamp(Long timestamp) { event.timestamp = timestamp; return this; }
        public EventSourceBuilder setTimeZone(String timeZone) { event.timeZone = timeZone; return this; }
        public EventSourceBuilder setBatteryLevel(Integer batteryLevel) { event.batteryLevel = batteryLevel; return this; }
        public EventSourceBuilder setManufacturer(String manufacturer) { event.manufacturer = manufacturer; return this; }
        public EventSourceBuilder setCharging(Boolean isCharging) { event.isCharging = isCharging; return this; }
        public EventSourceBuilder setScreenOn(Boolean isScreenOn) { event.isScreenOn = isScreenOn; return this; }
        public EventSourceBuilder setRooted(Boolean isRooted) { event.isRooted = isRooted; return this; }
        public EventSourceBuilder setOsVersion(Integer osVersion) { event.osVersion = osVersion; return this; }
        public EventSourceBuilder setDensity(Double density) { event.density = density; return this; }
        public EventSourceBuilder setApiLevel(Integer apiLevel) { event.apiLevel = apiLevel; return this; }
        public EventSourceBuilder setEmulator(Boolean isEmulator) { event.isEmulator = isEmulator; return this; }
        public EventSourceBuilder setSimCountry(String simCountry) { event.simCountry = simCountry; return this; }
        public EventSourceBuilder setNetworkCountry(String networkCountry) { event.networkCountry = networkCountry; return this; }
        public EventSourceBuilder setModel(String model) { event.model = model; return this; }
        public EventSourceBuilder setDevice(String device) { event.device = device; return this; }
        public EventSourceBuilder setCarrierName(String carrierName) { event.carrierName = carrierName; return this; }
        public EventSourceBuilder setBrand(String brand) { event.brand = brand; return this; }
        public EventSourceBuilder setHardware(String hardware) { event.hardware = hardware; return this; }
        public EventSourceBuilder setProduct(String product) { event.product = product; return this; }
        public EventSourceBuilder setUptime(Long uptime) { event.uptime = uptime; return this; }
        public EventSourceBuilder setLatitude(Double latitude) { event.latitude = latitude; return this; }
        public EventSourceBuilder setLongitude(Double longitude) { event.longitude = longitude; return this; }
        public EventSourceBuilder setAccuracy(Float accuracy) { event.accuracy = accuracy; return this; }
        public EventSourceBuilder setSessionId(Long sessionId) { event.sessionId = sessionId; return this; }
        public EventSourceBuilder setLocale(String locale) { event.locale = locale; return this; }
        public EventSourceBuilder setNetworkConnected(Boolean isNetworkConnected) { event.isNetworkConnected = isNetworkConnected; return this; }
        public EventSourceBuilder setWifiConnected(Boolean isWifiConnected) { event.isWifiConnected = isWifiConnected; return this; }
        public EventSourceBuilder setInstallerPackage(String installerPackage) { event.installerPackage = installerPackage; return this; }
        public EventSourceBuilder setSignature(String signature) { event.signature = signature; return this; }
        public EventSourceBuilder setSdkCode(Integer sdkCode) { event.sdkCode = sdkCode; return this; }
        public EventSourceBuilder setConnectionCode(Long connectionCode) { event.connectionCode = connectionCode; return this; }
        public EventSourceBuilder setBatteryStatus(Integer batteryStatus) { event.batteryStatus = batteryStatus; return this; }
        public EventSourceBuilder setBatteryHealth(Integer batteryHealth) { event.batteryHealth = batteryHealth; return this; }
        public EventSourceBuilder setAudioMode(Integer audioMode) { event.audioMode = audioMode; return this; }
        public EventSourceBuilder setEventNames(List<String> eventNames) { event.eventNames = eventNames; return this; }
        public EventSourceBuilder setDuration(Long duration) { event.duration = duration; return this; }
        public EventSourceBuilder setEventFlags(List<String> eventFlags) { event.eventFlags = eventFlags; return this; }
        public EventSourceBuilder setLocationInfo(UserAddress locationInfo) { event.locationInfo = locationInfo; return this; }
        public EventSourceBuilder setTrusted(Boolean isTrusted) { event.isTrusted = isTrusted; return this; }
        public EventSourceBuilder setStartTime(Long startTime) { event.startTime = startTime; return this; }
        public EventSourceBuilder setEndTime(Long endTime) { event.endTime = endTime; return this; }

        /**
         * Returns the shared instance, not a copy, with no checks on which fields were set.
         */
        public DeviceStateEvent build() { return event; }
    }
}
