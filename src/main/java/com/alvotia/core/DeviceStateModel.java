package com.alvotia.core;

import android.Manifest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Snapshot of device state that is stored and serialised. Boolean fields and permission lists are
 * packed into numeric flags by the get*Flags methods.
 */
public class DeviceStateModel implements JsonSerializable {
	/**
	 * Public mutable fields that match DeviceStateEvent one for one, except locationInfo, which is
	 * an AddressModel. The instance is handed to EventJsonCodec in both directions.
	 */
	public Boolean appInForeground;
	public String appId;
	public String deviceId;
	public String appVersionName;
	public List<String> runtimePermissions;
	public List<String> manifestPermissions;
	public String appState;
	public Boolean isBackgroundRestricted;
	public Boolean isLocationEnabled;
	public String eventType;
	public String sdkVersion;
	public Long timestamp;
	public String timeZone;
	public Integer batteryLevel;
	public String manufacturer;
	public Boolean isCharging;
	public Boolean isScreenOn;
	public Boolean isRooted;
	public Integer osVersion;
	public Double density;
	public Integer apiLevel;
	public Boolean isEmulator;
	public String simCountry;
	public String networkCountry;
	public String model;
	public String device;
	public String carrierName;
	public String brand;
	public String hardware;
	public String product;
	public Long uptime;
	public Double latitude;
	public Double longitude;
	public Float accuracy;
	public Long sessionId;
	public String locale;
	public Boolean isNetworkConnected;
	public Boolean isWifiConnected;
	public String installerPackage;
	public String signature;
	public Integer sdkCode;
	public Long connectionCode;
	public Integer batteryStatus;
	public Integer batteryHealth;
	public Integer audioMode;
	public List<String> eventNames;
	public Long duration;
	public List<String> eventFlags;
	public AddressModel locationInfo;
	public Boolean isTrusted;

	public Long startTime;
	public Long endTime;
	/**
	 * Empty constructor, needed so the JSON constructor can start from all-null fields.
	 */
	public DeviceStateModel() {
	}

	/**
	 * Copies every field from the event. locationInfo is rebuilt as a new AddressModel, and the
	 * lists are assigned as given.
	 */
	public DeviceStateModel(DeviceStateEvent deviceStateEvent) {
		this.appInForeground = deviceStateEvent.getAppInForeground();
		this.appId = deviceStateEvent.getAppId();
		this.deviceId = deviceStateEvent.getDeviceId();
		this.appVersionName = deviceStateEvent.getAppVersionName();
		this.runtimePermissions = deviceStateEvent.getRuntimePermissions();
		this.manifestPermissions = deviceStateEvent.getManifestPermissions();
		this.appState = deviceStateEvent.getAppState();
		this.isBackgroundRestricted = deviceStateEvent.isBackgroundRestricted();
		this.isLocationEnabled = deviceStateEvent.isLocationEnabled();
		this.eventType = deviceStateEvent.getEventType();
		this.sdkVersion = deviceStateEvent.getSdkVersion();
		this.timestamp = deviceStateEvent.getTimestamp();
		this.timeZone = deviceStateEvent.getTimeZone();
		this.batteryLevel = deviceStateEvent.getBatteryLevel();
		this.manufacturer = deviceStateEvent.getManufacturer();
		this.isCharging = deviceStateEvent.isCharging();
		this.isScreenOn = deviceStateEvent.isScreenOn();
		this.isRooted = deviceStateEvent.isRooted();
		this.osVersion = deviceStateEvent.getOsVersion();
		this.density = deviceStateEvent.getDensity();
		this.apiLevel = deviceStateEvent.getApiLevel();
		this.isEmulator = deviceStateEvent.isEmulator();
		this.simCountry = deviceStateEvent.getSimCountry();
		this.networkCountry = deviceStateEvent.getNetworkCountry();
		this.model = deviceStateEvent.getModel();
		this.device = deviceStateEvent.getDevice();
		this.carrierName = deviceStateEvent.getCarrierName();
		this.brand = deviceStateEvent.getBrand();
		this.hardware = deviceStateEvent.getHardware();
		this.product = deviceStateEvent.getProduct();
		this.uptime = deviceStateEvent.getUptime();
		this.latitude = deviceStateEvent.getLatitude();
		this.longitude = deviceStateEvent.getLongitude();
		this.accuracy = deviceStateEvent.getAccuracy();
		this.sessionId = deviceStateEvent.getSessionId();
		this.locale = deviceStateEvent.getLocale();
		this.isNetworkConnected = deviceStateEvent.isNetworkConnected();
		this.isWifiConnected = deviceStateEvent.isWifiConnected();
		this.installerPackage = deviceStateEvent.getInstallerPackage();
		this.signature = deviceStateEvent.getSignature();
		this.sdkCode = deviceStateEvent.getSdkCode();
		this.connectionCode = deviceStateEvent.getConnectionCode();
		this.batteryStatus = deviceStateEvent.getBatteryStatus();
		this.batteryHealth = deviceStateEvent.getBatteryHealth();
		this.audioMode = deviceStateEvent.getAudioMode();
		this.eventNames = deviceStateEvent.getEventNames();
		this.duration = deviceStateEvent.getDuration();
		this.eventFlags = deviceStateEvent.getEventFlags();
		// Guarded so that a missing address stays null in the model.
		this.locationInfo = deviceStateEvent.getLocationInfo() != null ? new AddressModel(deviceStateEvent.getLocationInfo()) : null;
		this.isTrusted = deviceStateEvent.isTrusted();
		this.startTime = deviceStateEvent.getStartTime();
		this.endTime = deviceStateEvent.getEndTime();
	}

	/**
	 * Builds an instance from JSON through EventJsonCodec. A parse failure is thrown as
	 * JsonParseException.
	 */
	public DeviceStateModel(JSONObject json) throws JsonParseException {
		// Every field starts null, then fromJson sets whatever the codec reads from the JSON.
		this();
		fromJson(json);
	}

	// null -> 0, false -> 1, true -> 3
	private long encodeBoolean(Boolean value) {
		// Zero is kept for null, so an absent value never looks like false. Both known values have
		// the low bit set.
		if (value != null) {
			return value ? 3L : 1L;
		}

		return 0L;
	}

	/**
	 * Maps FOREGROUND to 1, BACKGROUND to 2 and any other value to 0. appState must not be null;
	 * toMap checks this before calling.
	 */
	public long getForegroundState() {
		// The comparison is case-sensitive, so "foreground" maps to 0.
		return appState.equals("FOREGROUND") ? 1L :
				       (appState.equals("BACKGROUND") ? 2L : 0L);
	}

	@Override
	public void fromJson(JSONObject json) throws JsonParseException {
		EventJsonCodec.fromJson(this, json);
	}

	/**
	 * Packs nine three-state booleans into one long. With all of them true the result is 0x3FFFF
	 * (262143).
	 */
	public long getNetworkFlags() {
		// Reads through a rebuilt DeviceStateEvent, so the flags reflect this payload's fields.
		DeviceStateEvent deviceState = toEventSource();

		// Each boolean takes its own 2-bit slot. For example, background restricted true gives 3,
		// location disabled gives 1 shifted by 2 (4), and the rest null gives 0, so the result is
		// 7. The highest slot ends at bit 17.
		return encodeBoolean(deviceState.isBackgroundRestricted())                    |
				       encodeBoolean(deviceState.isLocationEnabled()) << 2      |
				       encodeBoolean(deviceState.isWifiConnected()) << 4      |
				       encodeBoolean(deviceState.isNetworkConnected()) << 6      |
				       encodeBoolean(deviceState.isCharging()) << 8      |
				       encodeBoolean(deviceState.isScreenOn()) << 10     |
				       encodeBoolean(deviceState.isRooted()) << 12     |
				       encodeBoolean(deviceState.isEmulator()) << 14     |
				       encodeBoolean(deviceState.isTrusted()) << 16;
	}

	/**
	 * Bit mask of granted runtime permissions. runtimePermissions must not be null. Permissions
	 * checked only on newer API levels are skipped below those levels.
	 */
	public long getPermissionFlags() {
		// Below API 29, background location and activity recognition add no bit even when granted.
		// For example, coarse, fine and background location give 0b111 (7) on 29 and later, but
		// 0b11 (3) below.
		long flags = 0;

		if (runtimePermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			// Assignment instead of OR is equivalent here, because flags is still 0.
			flags = 0b1;
		}

		if (runtimePermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
			flags = flags | 0b10;
		}

		if (CoreUtils.isSdkAtLeast29()) {
			if (runtimePermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
				flags = flags | 0b100;
			}

			if (runtimePermissions.contains(Manifest.permission.ACTIVITY_RECOGNITION)) {
				flags = flags | 0b1000;
			}
		}

		if (CoreUtils.isSdkAtLeast31()) {
			if (runtimePermissions.contains(Manifest.permission.BLUETOOTH_CONNECT)) {
				flags = flags | 0b10000;
			}

			if (runtimePermissions.contains(Manifest.permission.BLUETOOTH_SCAN)) {
				flags = flags | 0b100000;
			}
		}

		return flags;
	}

	@Override
	public JSONObject toJson() throws JsonParseException {
		return EventJsonCodec.toJson(this);
	}


	/**
	 * Ors one bit per known flag name. Unknown names are ignored, and repeated names set the same
	 * bit. eventFlags must not be null.
	 */
	public long getEventFlags() {
		// The nine known names fill the low nine bits, so the largest result is 511. For example,
		// app_open and first_run give 0b1000100 (68). A null entry makes the string switch throw
		// NullPointerException.
		long flags = 0;

		for (String flag : eventFlags) {
			switch (flag) {
				case "time_elapsed": {
					flags = flags | 0b1;
					break;
				}
				case "user_property_changed": {
					flags = flags | 0b10;
					break;
				}
				case "app_open": {
					flags = flags | 0b100;
					break;
				}
				case "irregularity_bitmap_changed": {
					flags = flags | 0b1000;
					break;
				}
				case "location_permission_changed": {
					flags = flags | 0b10000;
					break;
				}
				case "pov_event_sent": {
					flags = flags | 0b100000;
					break;
				}
				case "first_run": {
					flags = flags | 0b1000000;
					break;
				}
				case "legacy_registration_time_elapsed": {
					flags = flags | 0b10000000;
					break;
				}
				case "data_changed": {
					flags = flags | 0b100000000;
					break;
				}
			}
		}

		return flags;
	}

	/**
	 * Bit mask of permissions declared in the manifest. Bit positions do not line up with
	 * getPermissionFlags. manifestPermissions must not be null.
	 */
	public long getLocationPermissionFlags() {
		// Example: coarse location, ACCESS_WIFI_STATE and BLUETOOTH give 0b1000100001 (545).
		long flags = 0;

		if (manifestPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			// Plain assignment matches OR here, because flags is still 0.
			flags = 0b1;
		}

		if (manifestPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
			flags = flags | 0b10;
		}

		if (CoreUtils.isSdkAtLeast29()) {
			if (manifestPermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
				flags = flags | 0b100;
			}

			if (manifestPermissions.contains(Manifest.permission.ACTIVITY_RECOGNITION)) {
				flags = flags | 0b1000;
			}
		}

		// The Play services activity recognition permission is checked by its literal name, on
		// every API level.
		if (manifestPermissions.contains("com.google.android.gms.permission.ACTIVITY_RECOGNITION")) {
			flags = flags | 0b10000;
		}

		if (manifestPermissions.contains(Manifest.permission.ACCESS_WIFI_STATE)) {
			flags = flags | 0b100000;
		}

		if (manifestPermissions.contains(Manifest.permission.CHANGE_WIFI_STATE)) {
			flags = flags | 0b1000000;
		}

		if (manifestPermissions.contains(Manifest.permission.RECEIVE_BOOT_COMPLETED)) {
			flags = flags | 0b10000000;
		}

		// Below API 30, QUERY_ALL_PACKAGES adds no bit even when declared.
		if (CoreUtils.isSdkAtLeast30()) {
			if (manifestPermissions.contains(Manifest.permission.QUERY_ALL_PACKAGES)) {
				flags = flags | 0b100000000;
			}
		}

		if (manifestPermissions.contains(Manifest.permission.BLUETOOTH)) {
			flags = flags | 0b1000000000;
		}

		if (manifestPermissions.contains(Manifest.permission.BLUETOOTH_ADMIN)) {
			flags = flags | 0b10000000000;
		}

		if (CoreUtils.isSdkAtLeast31()) {
			if (manifestPermissions.contains(Manifest.permission.BLUETOOTH_CONNECT)) {
				flags = flags | 0b100000000000;
			}

			if (manifestPermissions.contains(Manifest.permission.BLUETOOTH_SCAN)) {
				flags = flags | 0b1000000000000;
			}
		}

		return flags;
	}

	/**
	 * Rebuilds the source event from the fields. A null locationInfo stays null.
	 */
	public DeviceStateEvent toEventSource() {
		// Used by getNetworkFlags. Each call builds a new event, and the lists and other
		// references are passed as they are.
		return new DeviceStateEvent
								.EventSourceBuilder()
				.setAppInForeground(this.appInForeground)
				.setAppId(this.appId)
				.setDeviceId(this.deviceId)
				.setAppVersionName(this.appVersionName)
				.setRuntimePermissions(this.runtimePermissions)
				.setManifestPermissions(this.manifestPermissions)
				.setAppState(this.appState)
				.setBackgroundRestricted(this.isBackgroundRestricted)
				.setLocationEnabled(this.isLocationEnabled)
				.setEventType(this.eventType)
				.setSdkVersion(this.sdkVersion)
				.setTimestamp(this.timestamp)
				.setTimeZone(this.timeZone)
				.setBatteryLevel(this.batteryLevel)
				.setManufacturer(this.manufacturer)
				.setCharging(this.isCharging)
				.setScreenOn(this.isScreenOn)
				.setRooted(this.isRooted)
				.setOsVersion(this.osVersion)
				.setDensity(this.density)
				.setApiLevel(this.apiLevel)
				.setEmulator(this.isEmulator)
				.setSimCountry(this.simCountry)
				.setNetworkCountry(this.networkCountry)
				.setModel(this.model)
				.setDevice(this.device)
				.setCarrierName(this.carrierName)
				.setBrand(this.brand)
				.setHardware(this.hardware)
				.setProduct(this.product)
				.setUptime(this.uptime)
				.setLatitude(this.latitude)
				.setLongitude(this.longitude)
				.setAccuracy(this.accuracy)
				.setSessionId(this.sessionId)
				.setLocale(this.locale)
				.setNetworkConnected(this.isNetworkConnected)
				.setWifiConnected(this.isWifiConnected)
				.setInstallerPackage(this.installerPackage)
				.setSignature(this.signature)
				.setSdkCode(this.sdkCode)
				.setConnectionCode(this.connectionCode)
				.setBatteryStatus(this.batteryStatus)
				.setBatteryHealth(this.batteryHealth)
				.setAudioMode(this.audioMode)
				.setEventNames(this.eventNames)
				.setDuration(this.duration)
				.setEventFlags(this.eventFlags)
				.setLocationInfo(this.locationInfo != null ? this.locationInfo.toBuilder() : null)
				.setTrusted(this.isTrusted)
				.setStartTime(this.startTime)
				.setEndTime(this.endTime)
				.build();
	}

	/**
	 * Uses numeric string keys, with null fields left out. Key 41 is never written. Derived flag
	 * entries are added only when the fields they need are non-null.
	 */
	public Map<String, Serializable> toMap() {
		// The keys are fixed numbers, so renumbering one changes the payload produced. The map is
		// a HashMap, so iteration order is not key order.
		Map<String, Serializable> map = new HashMap<>();
		MapUtils.putIfNotNull(map, "1", appVersionName);
		MapUtils.putIfNotNull(map, "2", appId);
		MapUtils.putIfNotNull(map, "3", deviceId);
		MapUtils.putIfNotNull(map, "4", manufacturer);
		MapUtils.putIfNotNull(map, "5", timeZone);
		MapUtils.putIfNotNull(map, "6", batteryLevel);
		MapUtils.putIfNotNull(map, "7", osVersion);
		MapUtils.putIfNotNull(map, "8", density);
		MapUtils.putIfNotNull(map, "9", apiLevel);
		MapUtils.putIfNotNull(map, "10", brand);
		MapUtils.putIfNotNull(map, "11", simCountry);
		MapUtils.putIfNotNull(map, "12", carrierName);
		MapUtils.putIfNotNull(map, "13", hardware);
		MapUtils.putIfNotNull(map, "14", device);
		MapUtils.putIfNotNull(map, "15", networkCountry);
		MapUtils.putIfNotNull(map, "16", sdkVersion);
		MapUtils.putIfNotNull(map, "17", eventType);
		MapUtils.putIfNotNull(map, "18", model);
		MapUtils.putIfNotNull(map, "19", product);
		MapUtils.putIfNotNull(map, "20", uptime);
		MapUtils.putIfNotNull(map, "21", latitude);
		MapUtils.putIfNotNull(map, "22", longitude);
		MapUtils.putIfNotNull(map, "23", accuracy);
		MapUtils.putIfNotNull(map, "24", locale);
		MapUtils.putIfNotNull(map, "25", sessionId);
		MapUtils.putIfNotNull(map, "26", installerPackage);
		MapUtils.putIfNotNull(map, "27", signature);
		MapUtils.putIfNotNull(map, "28", sdkCode);
		MapUtils.putIfNotNull(map, "29", connectionCode);
		MapUtils.putIfNotNull(map, "30", batteryStatus);
		MapUtils.putIfNotNull(map, "31", batteryHealth);
		MapUtils.putIfNotNull(map, "32", audioMode);
		MapUtils.putIfNotNull(map, "39", duration);
		MapUtils.putIfNotNull(map, "43", startTime);
		MapUtils.putIfNotNull(map, "44", endTime);

		if (eventNames != null) {
			// Copies the list so the map does not share the field's list.
			map.put("33", new ArrayList<>(eventNames));
		}

		MapUtils.putIfNotNull(map, "34", timestamp);

		if (appState != null) {
			// Written only when appState is set, because getForegroundState reads it without a
			// null check.
			map.put("35", getForegroundState());
		}

		// Always added, even when every boolean is null, in which case the value is 0.
		map.put("36", getNetworkFlags());

		if (runtimePermissions != null) {
			// Guarded because getPermissionFlags calls contains on the list directly.
			map.put("37", getPermissionFlags());
		}

		if (manifestPermissions != null) {
			map.put("38", getLocationPermissionFlags());
		}

		if (eventFlags != null) {
			// Guarded because getEventFlags iterates eventFlags directly.
			map.put("40", getEventFlags());
		}

		if (locationInfo != null) {
			try {
				// The address goes in as a nested map under a single key.
				map.put("42", locationInfo.toHashMap());
			} catch (JsonParseException ignored) {
				// An address that cannot be encoded is left out like a null one.
			}
		}

		return map;
	}
}
