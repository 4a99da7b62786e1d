/*
 * Converts a DetectionMetadataSnapshot to and from a mutable form that LocationStateJsonMapper
 * reads and writes as JSON. The snapshot constructor copies the state, confidence and formatted
 * environment, then wraps each matcher metadata that is present. toModel reverses this through the
 * snapshot builder and parses the environment string back. Matcher metadata that is absent stays
 * null in both directions, so a round trip keeps track of which matchers were present.
 */
package com.alvotia.core;

import org.json.JSONObject;

/**
 * JSON-facing copy of DetectionMetadataSnapshot. label holds state, score confidence, and source the
 * formatted environment. networkInfo, locationInfo, sensorInfo and permissionInfo hold the wifi,
 * gps, network and activity matcher metadata.
 */
public class DetectionMetadata implements JsonSerializable {

    public String label;

    public double score;

    public String source;

    public SignalInfo networkInfo;

    public LocationInfo locationInfo;

    public SignalRecord sensorInfo;

    public ActivityMatchInfo permissionInfo;

    public DetectionMetadata() {
    }

    /**
     * Fields start at their defaults, so any key the mapper does not set stays null, or 0.0 for
     * score.
     */
    public DetectionMetadata(JSONObject json) throws JsonParseException {
        this();
        fromJson(json);
    }

    /**
     * The snapshot must be non-null. Each matcher block is wrapped only when its getter returns
     * non-null; otherwise the matching field is left null.
     */
    public DetectionMetadata(DetectionMetadataSnapshot metadata) {
        label = metadata.getState();
        score = metadata.getConfidence();
        source = EnvironmentStateModel.formatEnvironmentState(metadata.getEnvironment());

        WifiMatcherMetadata wifiMetadata = metadata.getWifiMatcherMetadata();

        if(wifiMetadata != null)
            networkInfo = new SignalInfo(wifiMetadata);

        GpsMatchMetadata gpsMetadata = metadata.getGpsMatcherMetadata();

        if(gpsMetadata != null)
            locationInfo = new LocationInfo(gpsMetadata);

        NetworkMatcherMetadata networkMetadata = metadata.getNetworkMatcherMetadata();

        if(networkMetadata != null)
            sensorInfo = new SignalRecord(networkMetadata);

        ActivityMatcherMetadata activityMetadata = metadata.getActivityMatcherMetadata();

        if(activityMetadata != null)
            permissionInfo = new ActivityMatchInfo(activityMetadata);
    }

    /**
     * A null wrapper field goes to the builder as null matcher metadata rather than being built
     * from defaults.
     */
    public DetectionMetadataSnapshot toModel() {
        WifiMatcherMetadata wifiMetadata = networkInfo != null ? networkInfo.toModel() : null;
        GpsMatchMetadata gpsMetadata = locationInfo != null ? locationInfo.toModel() : null;
        NetworkMatcherMetadata networkMatcherMetadata = sensorInfo != null ? sensorInfo.toModel() : null;
        ActivityMatcherMetadata activityMatcherMetadata = permissionInfo != null ? permissionInfo.toWifiInfo() : null;

        // source goes back through parseEnvironmentState, the counterpart of the formatter used in
        // the snapshot constructor.
        return new DetectionMetadataSnapshot.DetectionMetadataBuilder()
                .setState(label)
                .setConfidence(score)
                .setEnvironment(EnvironmentStateModel.parseEnvironmentState(source))
                .setWifiMatcherMetadata(wifiMetadata)
                .setGpsMatcherMetadata(gpsMetadata)
                .setNetworkMatcherMetadata(networkMatcherMetadata)
                .setActivityMatcherMetadata(activityMatcherMetadata)
                .build();
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        LocationStateJsonMapper.fromJson(this, json);
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        return LocationStateJsonMapper.toJson(this);
    }

}
