/*
 * Holds one Wi-Fi scan result in public fields so it can move between NetworkScanResult, JSON and
 * a flat map. An instance is built from a NetworkScanResult, from a JSONObject through
 * WifiScanModelJsonAdapter, or empty. It is converted back by toNetworkScanResult, toJson and
 * toMap.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WifiScanModel implements JsonSerializable {

    public String bssid;
    public String ssid;
    /**
     * Primitive fields default to 0 or false after the empty constructor, so an unset level cannot
     * be told apart from a real 0.
     */
    public int level;
    public int frequency;
    public boolean connected;
    public boolean authenticated;
    public Long apTimestamp;
    public String venueName;
    public String channelWidth;
    /**
     * Boxed, so it can be null, unlike connected and authenticated.
     */
    public Boolean wifiRttResponder;

    public WifiScanModel() { }

    public WifiScanModel(NetworkScanResult result) {
        this.bssid = result.getBssid();
        this.ssid = result.getSsid();
        this.level = result.getLevel();
        this.frequency = result.getFrequency();
        this.connected = result.isConnected();
        this.authenticated = result.isAuthenticated();
        this.apTimestamp = result.getApTimestamp();
        this.venueName = result.getVenueName();
        this.channelWidth = result.getChannelWidth();
        this.wifiRttResponder = result.getWifiRttResponder();
    }

    public WifiScanModel(JSONObject json) throws JsonParseException {
        this();
        fromJson(json);
    }

    public Map<String, Serializable> toMap() {
        Map<String, Serializable> map = new HashMap<>();

        // The four primitive fields are always written, under the short keys level, frequency, con
        // and auth. The boxed and string fields go through MapUtils.putIfNotNull under keys such
        // as ap_ts and wifi_rtt_responder.
        map.put("level", level);
        map.put("frequency", frequency);
        map.put("con", connected);
        map.put("auth", authenticated);
        MapUtils.putIfNotNull(map, "bssid", bssid);
        MapUtils.putIfNotNull(map, "ssid", ssid);
        MapUtils.putIfNotNull(map, "ap_ts", apTimestamp);
        MapUtils.putIfNotNull(map, "venue_name", venueName);
        MapUtils.putIfNotNull(map, "channel_width", channelWidth);
        MapUtils.putIfNotNull(map, "wifi_rtt_responder", wifiRttResponder);

        return map;
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        WifiScanModelJsonAdapter.fromJson(this, json);
    }

    /**
     * Copies every field into a NetworkScanResult.Builder; nulls in the boxed and string fields
     * are passed on unchanged.
     */
    public NetworkScanResult toNetworkScanResult() {
        return new NetworkScanResult.Builder()
                .setBssid(this.bssid)
                .setSsid(this.ssid)
                .setLevel(this.level)
                .setFrequency(this.frequency)
                .setConnected(this.connected)
                .setAuthenticated(this.authenticated)
                .setApTimestamp(this.apTimestamp)
                .setVenueName(this.venueName)
                .setChannelWidth(this.channelWidth)
                .setWifiRttResponder(this.wifiRttResponder)
                .build();
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        return WifiScanModelJsonAdapter.toJson(this);
    }
}
