/*
 * A mutable JSON form of WifiMatcherMetadata that copies connected match, score and similarity in
 * both directions and leaves the JSON mapping to WifiMatcherJsonMapper.
 */
package com.alvotia.core;

import org.json.JSONObject;

public class SignalInfo implements JsonSerializable {

    public Boolean enabled;

    /**
     * A primitive that defaults to 0.0, while enabled and ratio are boxed and may stay null.
     */
    public double strength;

    public Double ratio;

    public SignalInfo() {
    }

    public SignalInfo(JSONObject json) throws JsonParseException {
        this();
        fromJson(json);
    }

    public SignalInfo(WifiMatcherMetadata metadata) {
        enabled = metadata.getConnectedMatch();
        strength = metadata.getScore();
        ratio = metadata.getSimilarity();
    }

    public WifiMatcherMetadata toModel() {
        return new WifiMatcherMetadata.Builder()
                .setConnectedMatch(enabled)
                .setSimilarity(ratio)
                .setScore(strength)
                .build();
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        WifiMatcherJsonMapper.fromJson(this, json);
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        return WifiMatcherJsonMapper.toJson(this);
    }
}
