/*
 * Holds a Wi-Fi scan as access-point models, a timestamp and a nullable five-gigahertz flag. It
 * converts from a WifiScan snapshot and back into one, and to a serializable map or to JSON
 * through WifiScanJsonMapper.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WifiScanResult implements JsonSerializable {

  public Collection<WifiScanModel> accessPoints;
  public long timestamp;
  public Boolean fiveGhzBandSupported;

  public WifiScanResult() {

  }

  public WifiScanResult(WifiScan wifiScan) {
    this.accessPoints = new ArrayList<>();
    for (NetworkScanResult scanResult : wifiScan.getScanResults()) {
      // Null entries in the scan results are skipped, so accessPoints may be shorter than the
      // source list.
      if (scanResult != null) {
        this.accessPoints.add(new WifiScanModel(scanResult));
      }
    }
    this.timestamp = wifiScan.getTimestamp();
    this.fiveGhzBandSupported = wifiScan.isFiveGHzBandSupported();
  }

  public WifiScanResult(JSONObject json) throws JsonParseException {
    this();
    fromJson(json);
  }

  public Map<String, Serializable> toMap() {
    final Map<String, Serializable> payloadMap = new HashMap<>();

    payloadMap.put("ts", timestamp);
    MapUtils.put((Map) payloadMap, "five_ghz_band_supported", (Object) fiveGhzBandSupported);

    // With no access points the ap_measures key is left out instead of being mapped to an empty
    // list.
    if (accessPoints != null) {
      // Presized to the access-point count, with one map per model in iteration order.
      ArrayList<Map<String, Serializable>> bssidsList = new ArrayList<>(accessPoints.size());

      for (WifiScanModel accessPoint : accessPoints) {
        bssidsList.add(accessPoint.toMap());
      }

      payloadMap.put("ap_measures", bssidsList);
    }

    return payloadMap;
  }

  @Override
  public void fromJson(JSONObject json) throws JsonParseException {
    WifiScanJsonMapper.fromJson(this, json);
  }

  public WifiScan toSnapshot() {
    // A missing list is replaced by an empty one on this object itself, so the rebuilt scan has
    // zero results instead of failing.
    if (accessPoints == null) {
      accessPoints = new ArrayList<>();
    }

    List<NetworkScanResult> networkScanResults = new ArrayList<>();
    for (WifiScanModel accessPoint : accessPoints) {
      networkScanResults.add(accessPoint.toNetworkScanResult());
    }

    return new WifiScan.WifiScanBuilder()
        .setScanResults(networkScanResults)
        .setTimestamp(timestamp)
        .setFiveGHzBandSupported(fiveGhzBandSupported)
        .build();
  }

  @Override
  public JSONObject toJson() throws JsonParseException {
    return WifiScanJsonMapper.toJson(this);
  }
}
