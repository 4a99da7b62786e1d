package com.alvotia.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps DeviceStateModel to and from its stored JSON form. Null fields are left out, and keys that are
 * missing or JSON null read back as null.
 */
public final class EventJsonCodec {

    /**
     * Static methods only.
     */
    private EventJsonCodec() {
    }

    public static JSONObject toJson(DeviceStateModel payload) throws JsonParseException {
        try {
            // org.json's put with a null value removes the key, so every null field is absent from
            // the output rather than written as JSON null.
            JSONObject json = new JSONObject();
            json.put("app_in_foreground", payload.appInForeground);
            json.put("app_id", payload.appId);
            json.put("device_id", payload.deviceId);
            json.put("app_version_name", payload.appVersionName);
            // A list is wrapped only when present; null stays null and drops the key. A null list
            // and an empty list therefore stay apart: null reads back as null, and [] reads back
            // as an empty list.
            json.put("runtime_permissions", payload.runtimePermissions != null ? new JSONArray(payload.runtimePermissions) : null);
            json.put("manifest_permissions", payload.manifestPermissions != null ? new JSONArray(payload.manifestPermissions) : null);
            json.put("app_state", payload.appState);
            json.put("is_background_restricted", payload.isBackgroundRestricted);
            json.put("is_location_enabled", payload.isLocationEnabled);
            json.put("event_type", payload.eventType);
            json.put("sdk_version", payload.sdkVersion);
            json.put("timestamp", payload.timestamp);
            json.put("time_zone", payload.timeZone);
            json.put("battery_level", payload.batteryLevel);
            json.put("manufacturer", payload.manufacturer);
            json.put("is_charging", payload.isCharging);
            json.put("is_screen_on", payload.isScreenOn);
            json.put("is_rooted", payload.isRooted);
            json.put("os_version", payload.osVersion);
            json.put("density", payload.density);
            json.put("api_level", payload.apiLevel);
            json.put("is_emulator", payload.isEmulator);
            json.put("sim_country", payload.simCountry);
            json.put("network_country", payload.networkCountry);
            json.put("model", payload.model);
            json.put("device", payload.device);
            json.put("carrier_name", payload.carrierName);
            json.put("brand", payload.brand);
            json.put("hardware", payload.hardware);
            json.put("product", payload.product);
            json.put("uptime", payload.uptime);
            json.put("latitude", payload.latitude);
            json.put("longitude", payload.longitude);
            json.put("accuracy", payload.accuracy);
            json.put("session_id", payload.sessionId);
            json.put("locale", payload.locale);
            json.put("is_network_connected", payload.isNetworkConnected);
            json.put("is_wifi_connected", payload.isWifiConnected);
            json.put("installer_package", payload.installerPackage);
            json.put("signature", payload.signature);
            json.put("sdk_code", payload.sdkCode);
            json.put("connection_code", payload.connectionCode);
            json.put("battery_status", payload.batteryStatus);
            json.put("battery_health", payload.batteryHealth);
            json.put("audio_mode", payload.audioMode);
            json.put("event_names", payload.eventNames != null ? new JSONArray(payload.eventNames) : null);
            json.put("duration", payload.duration);
            json.put("event_flags", payload.eventFlags != null ? new JSONArray(payload.eventFlags) : null);
            // The nested address goes through AddressJsonCodec, and its JsonParseException passes
            // straight out.
            json.put("location_info", payload.locationInfo != null ? AddressJsonCodec.toJson(payload.locationInfo) : null);
            json.put("is_trusted", payload.isTrusted);
            json.put("start_time", payload.startTime);
            json.put("end_time", payload.endTime);
            return json;
        } catch (JSONException exception) {
            throw new JsonParseException("Failed to parse json: " + exception.getMessage(), exception);
        }
    }

    public static void fromJson(DeviceStateModel payload, JSONObject json) throws JsonParseException {
        try {
            // Fields are assigned one at a time, so if a later key fails, the earlier ones are
            // already set on payload when the exception leaves.
            payload.appInForeground = getBoolean(json, "app_in_foreground");
            payload.appId = getString(json, "app_id");
            payload.deviceId = getString(json, "device_id");
            payload.appVersionName = getString(json, "app_version_name");
            payload.runtimePermissions = getList(json, "runtime_permissions");
            payload.manifestPermissions = getList(json, "manifest_permissions");
            payload.appState = getString(json, "app_state");
            payload.isBackgroundRestricted = getBoolean(json, "is_background_restricted");
            payload.isLocationEnabled = getBoolean(json, "is_location_enabled");
            payload.eventType = getString(json, "event_type");
            payload.sdkVersion = getString(json, "sdk_version");
            payload.timestamp = getLong(json, "timestamp");
            payload.timeZone = getString(json, "time_zone");
            payload.batteryLevel = getInteger(json, "battery_level");
            payload.manufacturer = getString(json, "manufacturer");
            payload.isCharging = getBoolean(json, "is_charging");
            payload.isScreenOn = getBoolean(json, "is_screen_on");
            payload.isRooted = getBoolean(json, "is_rooted");
            payload.osVersion = getInteger(json, "os_version");
            payload.density = getDouble(json, "density");
            payload.apiLevel = getInteger(json, "api_level");
            payload.isEmulator = getBoolean(json, "is_emulator");
            payload.simCountry = getString(json, "sim_country");
            payload.networkCountry = getString(json, "network_country");
            payload.model = getString(json, "model");
            payload.device = getString(json, "device");
            payload.carrierName = getString(json, "carrier_name");
            payload.brand = getString(json, "brand");
            payload.hardware = getString(json, "hardware");
            payload.product = getString(json, "product");
            payload.uptime = getLong(json, "uptime");
            payload.latitude = getDouble(json, "latitude");
            payload.longitude = getDouble(json, "longitude");
            payload.accuracy = getFloat(json, "accuracy");
            payload.sessionId = getLong(json, "session_id");
            payload.locale = getString(json, "locale");
            payload.isNetworkConnected = getBoolean(json, "is_network_connected");
            payload.isWifiConnected = getBoolean(json, "is_wifi_connected");
            payload.installerPackage = getString(json, "installer_package");
            payload.signature = getString(json, "signature");
            payload.sdkCode = getInteger(json, "sdk_code");
            payload.connectionCode = getLong(json, "connection_code");
            payload.batteryStatus = getInteger(json, "battery_status");
            payload.batteryHealth = getInteger(json, "battery_health");
            payload.audioMode = getInteger(json, "audio_mode");
            payload.eventNames = getList(json, "event_names");
            payload.duration = getLong(json, "duration");
            payload.eventFlags = getList(json, "event_flags");
            payload.locationInfo = getAddress(json, "location_info");
            payload.isTrusted = getBoolean(json, "is_trusted");
            payload.startTime = getLong(json, "start_time");
            payload.endTime = getLong(json, "end_time");
        } catch (JSONException exception) {
            throw new JsonParseException("Failed to parse json: " + exception.getMessage(), exception);
        }
    }

    private static Boolean getBoolean(JSONObject json, String key) throws JSONException {
        // isNull is true both for a missing key and for JSON null, so both read as null. A present
        // value of another type throws JSONException.
        return json.isNull(key) ? null : json.getBoolean(key);
    }

    private static String getString(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getString(key);
    }

    private static Long getLong(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getLong(key);
    }

    private static Integer getInteger(JSONObject json, String key) throws JSONException {
        // getInt coerces numbers, so 3.7 reads as 3.
        return json.isNull(key) ? null : json.getInt(key);
    }

    private static Double getDouble(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getDouble(key);
    }

    private static Float getFloat(JSONObject json, String key) throws JSONException {
        // Read as a double and narrowed, so extra precision is lost: 0.1234567891 comes back as
        // about 0.12345679.
        return json.isNull(key) ? null : (float) json.getDouble(key);
    }

    /**
     * An empty array gives an empty list; a missing or null key gives null.
     */
    private static List<String> getList(JSONObject json, String key) throws JSONException {
        if (json.isNull(key)) {
            return null;
        }
        JSONArray array = json.getJSONArray(key);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each element goes through getString, so a number element comes back as its text, for
            // example 5 as "5".
            list.add(array.getString(i));
        }
        return list;
    }

    private static AddressModel getAddress(JSONObject json, String key) throws JSONException, JsonParseException {
        // A value under the key that is not an object throws from getJSONObject.
        if (json.isNull(key)) {
            return null;
        }
        // A fresh AddressModel each time, so nothing from an earlier value carries over.
        AddressModel address = new AddressModel();
        AddressJsonCodec.fromJson(address, json.getJSONObject(key));
        return address;
    }
}
