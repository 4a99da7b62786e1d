package com.alvotia.core;

import android.location.Location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON form of a Fingerprint: id, timestamps and its GPS (with its address), Wi-Fi, Bluetooth,
 * cell, environment and activity scans (absent scans are left out).
 */
public class VisitJson implements JsonSerializable {

    private Fingerprint fingerprint;

    public VisitJson() {
    }

    public VisitJson(Fingerprint fingerprint) {
        this.fingerprint = fingerprint;
    }

    /**
     * Malformed text throws JSONException from the JSONObject constructor; a missing required key
     * throws JsonParseException instead.
     */
    public static Fingerprint fromJson(String json) throws JSONException, JsonParseException {
        VisitJson visitJson = new VisitJson();
        visitJson.fromJson(new JSONObject(json));
        return visitJson.fingerprint;
    }

    /** The fingerprint's id and timestamps, for flat maps. */
    public Map<String, Serializable> toMap() {
        Map<String, Serializable> map = new HashMap<>();
        // A null id leaves the key out; the two timestamps are always present.
        MapUtils.putIfNotNull(map, "fingerprint_id", fingerprint.getId());
        map.put("elapsed_timestamp", fingerprint.getElapsedTimestamp());
        map.put("current_timestamp", fingerprint.getCurrentTimestamp());
        return map;
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        try {
            JSONObject json = new JSONObject()
                    .put("fingerprint_id", fingerprint.getId())
                    .put("elapsed_timestamp", fingerprint.getElapsedTimestamp())
                    .put("current_timestamp", fingerprint.getCurrentTimestamp());
            GpsScan gps = fingerprint.getGpsScan();
            // A GPS scan without a device state is not written, so it does not survive a round
            // trip.
            if (gps != null && gps.getDeviceState() != null) {
                DeviceStateProto state = gps.getDeviceState();
                // precise_location and address use putOpt, so null values leave their keys out;
                // fromJson reads an absent key back as null.
                json.put("gps", new JSONObject().put("latitude", state.getLatitude()).put("longitude", state.getLongitude())
                        .put("accuracy", state.getAccuracy()).put("timestamp", state.getTimestamp())
                        .put("mock_provider", gps.isMockProvider()).putOpt("precise_location", gps.getPreciseLocation())
                        .putOpt(PayloadKeys.GpsPayloadKeys.address,
                                gps.getAddress() != null ? new GeoAddressModel(gps.getAddress()).toJson() : null));
            }
            WifiScan wifi = fingerprint.getWifiScan();
            if (wifi != null) {
                JSONArray results = new JSONArray();
                for (NetworkScanResult result : wifi.getScanResults()) {
                    results.put(new WifiScanModel(result).toJson());
                }
                // five_ghz is left out when it is unknown. An empty scan still writes an empty
                // results array.
                json.put("wifi", new JSONObject().put("timestamp", wifi.getTimestamp()).put("results", results)
                        .putOpt("five_ghz", wifi.isFiveGHzBandSupported()));
            }
            if (fingerprint.getBluetoothScan() != null) {
                json.put(PayloadKeys.ScanTypeKeys.btScan, BluetoothScanJson.toJson(fingerprint.getBluetoothScan()));
            }
            MobileNetworkScan mobile = fingerprint.getMobileNetworkScan();
            if (mobile != null) {
                JSONArray cells = new JSONArray();
                for (CellInfo cell : mobile.getCells()) {
                    // Each cell is a positional array [cellId, areaCode, mcc, mnc,
                    // signalStrength], for example [1234, 56, 262, 1, -80]. fromJson reads indexes
                    // 0 to 4 in this order, so both sides must change together.
                    cells.put(new JSONArray().put(cell.getCellId()).put(cell.getAreaCode()).put(cell.getMcc())
                            .put(cell.getMnc()).put(cell.getSignalStrength()));
                }
                json.put("cells", cells);
            }
            if (fingerprint.getEnvironmentScan() != null) {
                // Only the environment type is kept.
                json.put("environment", fingerprint.getEnvironmentScan().getType());
            }
            ActivityScan activity = fingerprint.getActivityScan();
            if (activity != null) {
                json.put("activity", new JSONObject().put("type", activity.getType()).put("latitude", activity.getLatitude())
                        .put("longitude", activity.getLongitude()).put("radius", activity.getRadius()));
            }
            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        try {
            // These three keys are required; a missing one ends the whole parse with
            // JsonParseException.
            Fingerprint.Builder builder = new Fingerprint.Builder()
                    .setId(json.getString("fingerprint_id"))
                    .setElapsedTimestamp(json.getLong("elapsed_timestamp"))
                    .setCurrentTimestamp(json.getLong("current_timestamp"));
            JSONObject gps = json.optJSONObject("gps");
            if (gps != null) {
                // The provider name is always "fused", and only latitude, longitude, accuracy and
                // time are set.
                Location location = new Location("fused");
                location.setLatitude(gps.getDouble("latitude"));
                location.setLongitude(gps.getDouble("longitude"));
                // Location stores accuracy as a float, so the double from the JSON is narrowed.
                location.setAccuracy((float) gps.getDouble("accuracy"));
                location.setTime(gps.getLong("timestamp"));
                JSONObject address = gps.optJSONObject(PayloadKeys.GpsPayloadKeys.address);
                // Once gps is present, mock_provider is required; precise_location and address are
                // optional.
                builder.setGpsScan(new GpsScan.Builder().deviceState(DeviceStateProto.fromLocation(location))
                        .mockProvider(gps.getBoolean("mock_provider"))
                        .preciseLocation(gps.has("precise_location") ? gps.getBoolean("precise_location") : null)
                        .address(address != null ? new GeoAddressModel(address).toGeoAddress() : null).build());
            }
            JSONObject wifi = json.optJSONObject("wifi");
            if (wifi != null) {
                List<NetworkScanResult> results = new ArrayList<>();
                // Once wifi is present, results is required, even if it is empty.
                JSONArray array = wifi.getJSONArray("results");
                for (int i = 0; i < array.length(); i++) {
                    results.add(new WifiScanModel(array.getJSONObject(i)).toNetworkScanResult());
                }
                builder.setWifiScan(new WifiScan.WifiScanBuilder().setTimestamp(wifi.getLong("timestamp")).setScanResults(results)
                        .setFiveGHzBandSupported(wifi.has("five_ghz") ? wifi.getBoolean("five_ghz") : null).build());
            }
            JSONObject bluetooth = json.optJSONObject(PayloadKeys.ScanTypeKeys.btScan);
            if (bluetooth != null) {
                BluetoothScan scan = new BluetoothScan();
                BluetoothScanJson.fromJson(scan, bluetooth);
                builder.setBluetoothScan(scan);
            }
            JSONArray cells = json.optJSONArray("cells");
            if (cells != null) {
                List<CellInfo> cellInfos = new ArrayList<>();
                for (int i = 0; i < cells.length(); i++) {
                    JSONArray c = cells.getJSONArray(i);
                    cellInfos.add(new CellInfo(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4)));
                }
                builder.setMobileNetworkScan(new MobileNetworkScan(cellInfos));
            }
            // The check uses has, so an explicit JSON null under environment makes getInt throw.
            if (json.has("environment")) {
                builder.setEnvironmentScan(new EnvironmentScan(json.getInt("environment")));
            }
            JSONObject activity = json.optJSONObject("activity");
            if (activity != null) {
                builder.setActivityScan(new ActivityScan.Builder().setType(activity.getInt("type"))
                        .setLatitude(activity.getDouble("latitude")).setLongitude(activity.getDouble("longitude"))
                        .setRadius(activity.getInt("radius")).build());
            }
            // Scans absent from the JSON stay unset in the builder.
            fingerprint = builder.build();
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
