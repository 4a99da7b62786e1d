/*
 * Converts a WifiConfig to and from JSON, or to an attribute map, through JsonBinder, keeping
 * availability, enabled and background-scan flags. The static entry points build a temporary
 * instance from a config or from JSON, so callers never hold one.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WifiSettings implements JsonSerializable {

    public boolean wifiEnabled;

    public boolean backgroundScanEnabled;

    public boolean available;

    private WifiSettings(WifiConfig wifiConfig) {
        this.available = wifiConfig.isAvailable();
        wifiEnabled = wifiConfig.isEnabled();
        backgroundScanEnabled = wifiConfig.isBackgroundScanEnabled();
    }

    /**
     * All flags start false, and the JSON constructor keeps whatever JsonBinder does not set.
     */
    private WifiSettings(JSONObject jsonObject) throws JsonParseException {
        this();
        fromJson(jsonObject);
    }

    public WifiSettings() {
    }

    public static JSONObject toJson(WifiConfig config) throws JsonParseException {
        return new WifiSettings(config).toJson();
    }

    // -1 marks wifi as unavailable, otherwise 1/0 for enabled/disabled.
    private WifiConfig toConfig() {
        // For example, available with wifiEnabled false gives 0, while unavailable gives -1
        // whatever wifiEnabled holds; backgroundScanEnabled passes through either way.
        return new WifiConfig(available ? (wifiEnabled ? 1 : 0) : -1, backgroundScanEnabled);
    }

    public static WifiConfig configFromJson(JSONObject input) throws JsonParseException {
        return new WifiSettings(input).toConfig();
    }

    /**
     * When wifi is unavailable the map is empty and neither key is sent; otherwise both flags are
     * included.
     */
    private Map<String, Serializable> buildMap() {
        Map<String, Serializable> attributes = new HashMap<>();

        if (available) {
            attributes.put("wifi_enabled", wifiEnabled);
            attributes.put("wifi_background_scan_enabled", backgroundScanEnabled);
        }

        return attributes;
    }

    public static Map<String, Serializable> toMap(WifiConfig config) {
        return new WifiSettings(config).buildMap();
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        JsonBinder.fromJson(this, json);
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        return JsonBinder.toJson(this);
    }
}
