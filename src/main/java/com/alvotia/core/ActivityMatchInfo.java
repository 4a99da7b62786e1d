/*
 * Carries an activity matcher result (name, score and count) in a form that can be written to JSON
 * and read back. It also converts to and from ActivityMatcherMetadata. The JSON mapping itself is
 * done by ActivityJson. toWifiInfo builds a new metadata object from whatever the fields hold at
 * that moment.
 */
package com.alvotia.core;

import org.json.JSONObject;

public class ActivityMatchInfo implements JsonSerializable {

    public String name;
    public double score;
    /**
     * Boxed, so it can be null; it is handed to the builder in toWifiInfo unchanged.
     */
    public Integer count;

    public ActivityMatchInfo() {
    }

    public ActivityMatchInfo(ActivityMatcherMetadata activityMatcherMetadata) {
        this.name = activityMatcherMetadata.getName();
        this.score = activityMatcherMetadata.getScore();
        this.count = activityMatcherMetadata.getCount();
    }

    public ActivityMatchInfo(JSONObject jsonObject) throws JsonParseException {
        this();
        this.fromJson(jsonObject);
    }

    public ActivityMatcherMetadata toWifiInfo() {
        return new ActivityMatcherMetadata.ActivityMatcherMetadataBuilder()
            .setName(name)
            .setCount(count)
            .setScore(score)
            .build();
    }

    @Override public void fromJson(JSONObject jsonObject) throws JsonParseException {
        ActivityJson.fromJson(this, jsonObject);
    }

    @Override public JSONObject toJson() throws JsonParseException {
        return ActivityJson.toJson(this);
    }

}
