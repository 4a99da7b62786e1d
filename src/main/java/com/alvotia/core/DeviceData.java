package com.alvotia.core;

import java.util.List;
import java.util.Set;

/**
 * Device record in its stored form; DeviceDataJson reads and writes it.
 */
public class DeviceData {
    /**
     * Fields are public and unchecked. One never assigned stays null, 0 or false, so the lists and
     * sets may be null rather than empty.
     */
    public String timezone;
    public long timestamp;
    public String appPackageName;
    public int hour;
    public int sdkCodeVersion;
    public String sdkVersion;
    public String os;
    public String osVersion;
    public String model;
    public String manufacturer;
    public float densityRatio;
    public String device;
    public String eMadId;
    public String ilmId;
    public String appId;
    public boolean adTrackingEnabled;
    public List<String> simOperatorList;
    public List<String> simCountryIsoList;
    public List<String> netCountryIsoList;
    public List<String> netOperatorList;
    public String connection;
    public String mobileConnectionType;
    public String privacyConsent;
    public Set<String> consentTypes;
    public long consentTimestamp;
    public String consentTimezone;
    public List<String> permissions;
    public Set<String> runtimePermissions;
    public Set<String> sdks;
}
