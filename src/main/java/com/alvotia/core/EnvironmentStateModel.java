/*
 * Holds an environment-state reading as a string label plus a timestamp, converting between the
 * integer codes carried by EnvironmentStateEvent, a serializable map and JSON. Labels and codes
 * pass through formatEnvironmentState and parseEnvironmentState, while JSON work is delegated to
 * EnvironmentStateJsonMapper.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EnvironmentStateModel implements JsonSerializable {

  public long timestamp;
  public String environmentState;

  public EnvironmentStateModel() {

  }

  public EnvironmentStateModel(EnvironmentStateEvent snapshot) {
    this.environmentState = formatEnvironmentState(snapshot.getState());
    this.timestamp = snapshot.getTimestamp();
  }

  public EnvironmentStateModel(JSONObject json) throws JsonParseException {
    this();
    fromJson(json);
  }

  // 1 = indoor, 2 = outdoor, 0 = unknown
  public static int parseEnvironmentState(String environmentState) {
    int state;

    // A null label yields 0, the same as any unrecognized text.
    if (environmentState != null) {
      switch (environmentState) {
        case "indoor":
          state = 1;
          break;
        case "outdoor":
          state = 2;
          break;
        default:
          state = 0;
      }

      return state;
    }

    return 0;
  }

  public static String formatEnvironmentState(int environmentState) {
    switch (environmentState) {
      case 1:
        return "indoor";
      case 2:
        return "outdoor";
      // Any code other than 1 or 2 becomes "unknown", which parses back to 0, so a snapshot with
      // code 5 round-trips as 0.
      default:
        return "unknown";
    }
  }

  public EnvironmentStateEvent toSnapshot() {
    // Converts the label back to its code; a label that was never set gives 0.
    return new EnvironmentStateEvent(parseEnvironmentState(environmentState), timestamp);
  }

  @Override
  public void fromJson(JSONObject json) throws JsonParseException {
    EnvironmentStateJsonMapper.fromJson(this, json);
  }

  public Map<String, Serializable> toMap() {
    final Map<String, Serializable> payloadMap = new HashMap<>();

    payloadMap.put("timestamp", timestamp);
    MapUtils.put((Map) payloadMap, "environment_state", (Object) environmentState);

    return payloadMap;
  }

  @Override
  public JSONObject toJson() throws JsonParseException {
    return EnvironmentStateJsonMapper.toJson(this);
  }
}
