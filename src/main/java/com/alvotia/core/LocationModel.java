/*
 * Serializable copy of a location's accuracy, latitude and longitude that converts to and from
 * DeviceStateProto. The JSON mapping is done by LocationModelJson.
 */
package com.alvotia.core;

import android.location.LocationManager;

import org.json.JSONObject;

public class LocationModel implements JsonSerializable {

    public float accuracy;
    public double latitude;
    public double longitude;

    public LocationModel() {
    }

    public LocationModel(DeviceStateProto location) {
        accuracy = location.getAccuracy();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /**
     * The provider is not stored, so the rebuilt DeviceStateProto is always tagged
     * NETWORK_PROVIDER, whatever provider the source had.
     */
    public DeviceStateProto toLocation() {
        return new DeviceStateProto.DeviceStateProtoBuilder()
            .setProvider(LocationManager.NETWORK_PROVIDER)
            .setLatitude(latitude)
            .setLongitude(longitude)
            .setAccuracy(accuracy)
            .build();
    }

    @Override public void fromJson(JSONObject jsonObject) throws JsonParseException {
        LocationModelJson.fromJson(this, jsonObject);
    }

    public DeviceStateProto parseLocation(JSONObject jsonObject) throws JsonParseException {
        // This overwrites this instance's fields before converting, so the model keeps the parsed
        // values afterwards.
        fromJson(jsonObject);
        return toLocation();
    }

    @Override public JSONObject toJson() throws JsonParseException {
        return LocationModelJson.toJson(this);
    }
}
