/*
 * Holds a TimeOfDay as two public ints, with the hour in activity and the minute in confidence.
 * toState converts back, and JSON is read and written through TimeOfDayJsonMapper.
 */
package com.alvotia.core;

import org.json.JSONObject;

public class ActivityLevel implements JsonSerializable {
    public int activity;
    public int confidence;

    public ActivityLevel(){}

    public ActivityLevel(TimeOfDay transitionEvent) {
        this.activity = transitionEvent.getHour();
        this.confidence = transitionEvent.getMinute();
    }

    /**
     * Runs the no-argument constructor, then fills the fields from JSON; a parse failure surfaces
     * as JsonParseException.
     */
    public ActivityLevel(JSONObject data) throws JsonParseException {
        this();
        fromJson(data);
    }

    public TimeOfDay toState() {
        return new TimeOfDay(this.activity, this.confidence);
    }

    @Override
    public void fromJson(JSONObject data) throws JsonParseException {
        TimeOfDayJsonMapper.fromJson(this, data);
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        return TimeOfDayJsonMapper.toJson(this);
    }
}
