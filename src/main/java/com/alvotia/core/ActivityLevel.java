package com.alvotia.core;

import org.json.JSONObject;

/**
 * Holds activity and confidence as public fields, mapped to and from JSON by TimeOfDayJsonMapper.
 */
public class ActivityLevel implements JsonSerializable {
    public int _activity;
    public int _conf;

    public ActivityLevel(){}

    public ActivityLevel(TimeOfDay transitionEvent) {
        this._activity = transitionEvent.getActivity();
        this._conf = transitionEvent.getConfidence();
    }

    public ActivityLevel(JSONObject data) throws JsonParseException {
        // Fields start at zero before fromJson fills them in.
        this();
        fromJson(data);
    }

    public TimeOfDay toState() {
        return new TimeOfDay(this._activity, this._conf);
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
