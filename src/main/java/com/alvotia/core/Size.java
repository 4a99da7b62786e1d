package com.alvotia.core;

import org.json.JSONObject;

/**
 * Mutable activity and transition type pair, converted to and from ActivityTransitionPair and JSON.
 */
public class Size implements JsonSerializable
{
    public int activityType;
    public int transitionType;

    public Size()
    {
    }

    /**
     * Starts from the empty default state and then lets fromJson fill in whatever the JSON
     * provides.
     */
    public Size(JSONObject json) throws JsonParseException
    {
        this();
        fromJson(json);
    }

    public Size(ActivityTransitionPair activityTransition)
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
