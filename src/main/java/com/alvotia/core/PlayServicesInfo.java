/*
 * Converts a Session's Play services availability flags and version to JSON or a parameter map,
 * and JSON back to a Session. The static methods are the entry points. Each wraps its input in a
 * private instance, then calls toJson, toModel or toMap on it.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlayServicesInfo
    implements JsonSerializable {

  public boolean hasPlayServices;

  public boolean hasPlayAds;

  public boolean hasPlayLocation;

  public int playServicesVersion;

  public PlayServicesInfo() {

  }

  private PlayServicesInfo(Session conversionSession) {
    this.hasPlayServices = conversionSession.hasPlayServices();
    this.hasPlayAds = conversionSession.hasPlayAds();
    this.hasPlayLocation = conversionSession.hasPlayLocation();
    this.playServicesVersion = conversionSession.getPlayServicesVersion();
  }

  private PlayServicesInfo(JSONObject json)
      throws JsonParseException {
    this();
    fromJson(json);
  }

  private Session toModel() {
    // Session's constructor takes the version first, then ads, location and services, an order
    // that differs from the field order here.
    return new Session(playServicesVersion, hasPlayAds, hasPlayLocation, hasPlayServices);
  }

  public static JSONObject toJson(Session playServicesInfo)
      throws JsonParseException {
    return new PlayServicesInfo(playServicesInfo).toJson();
  }

  public static Session sessionFromJson(JSONObject json)
      throws JsonParseException {
    return new PlayServicesInfo(json).toModel();
  }

  @Override
  public JSONObject toJson()
      throws JsonParseException {
    return PlayServicesInfoSerializer.toJson(this);
  }

  @Override
  public void fromJson(JSONObject json)
      throws JsonParseException {
    PlayServicesInfoSerializer.fromJson(this, json);
  }

  private Map<String, Serializable> toMap() {
    Map<String, Serializable> playServicesMap = new HashMap<>();
    // Keys use prefixed snake_case names, and the booleans and int are autoboxed into Serializable
    // values.
    playServicesMap.put("has_google_play_services", this.hasPlayServices);
    playServicesMap.put("has_google_play_ads", this.hasPlayAds);
    playServicesMap.put("has_google_play_location", this.hasPlayLocation);
    playServicesMap.put("google_play_services_version", this.playServicesVersion);

    return playServicesMap;
  }

  public static Map<String, Serializable> toParamMap(Session playServicesInfo) {
    return new PlayServicesInfo(playServicesInfo).toMap();
  }

}
