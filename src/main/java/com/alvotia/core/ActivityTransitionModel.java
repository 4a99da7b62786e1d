/*
 * Holds an activity type and a transition type as public mutable ints. They can be copied from or
 * turned back into an ActivityTransitionPair, and ActivityTransitionJson does the JSON reading and
 * writing.
 */
package com.alvotia.core;

import org.json.JSONObject;

/**
 * Mutable activity and transition type pair, converted to and from ActivityTransitionPair and JSON.
 */
public class ActivityTransitionModel implements JsonSerializable
{
    public int activityType;
    public int transitionType;

    public ActivityTransitionModel()
    {
    }

    /**
     * A JsonParseException from the mapper propagates out of the constructor, so the caller never
     * receives a partly filled instance.
     */
    public ActivityTransitionModel(JSONObject json) throws JsonParseException
    {
        this();
        fromJson(json);
    }

    /**
     * Copies both values once; later changes to this model do not touch the pair it came from.
     */
    public ActivityTransitionModel(ActivityTransitionPair activityTransition)
    {
        activityType = activityTransition.getActivityType();
        transitionType = activityTransition.getTransitionType();
    }

    public ActivityTransitionPair toActivityTransition()
    {
        return new ActivityTransitionPair(activityType, transitionType);
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException
    {
        ActivityTransitionJson.fromJson(this, json);
    }

    @Override
    public JSONObject toJson() throws JsonParseException
    {
        return ActivityTransitionJson.toJson(this);
    }
}
