package com.alvotia.core;

import org.json.JSONObject;

/**
 * JSON-facing copy of GpsMatchMetadata; written by GpsScoreJson.
 */
public class LocationInfo implements JsonSerializable {

    public Float distance;
    public Float avgAccuracy;
    public double score;

    public LocationInfo() {
    }

    public LocationInfo(GpsMatchMetadata metadata) {
        distance = metadata.getDistance();
        avgAccuracy = metadata.getAverageAccuracy();
        score = metadata.getScore();
    }

    public GpsMatchMetadata toModel() {
        return new GpsMatchMetadata.Builder().setDistance(distance).setAverageAccuracy(avgAccuracy).setScore(score).build();
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        GpsScoreJson.fromJson(this, json);
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        return GpsScoreJson.toJson(this);
    }
}
