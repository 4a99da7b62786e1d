package com.alvotia.core;

import org.json.JSONObject;

/**
 * Boxed fields, so null can mean "not set" and is kept separate from false or 0 when converting.
 */
public class EventConfigModel implements JsonSerializable
{
    public Integer priority;
    public Boolean realTime;
    public Boolean forced;
    public Boolean enabled;
    public Boolean critical;

    /**
     * All fields stay null until they are set directly or filled by fromJson.
     */
    public EventConfigModel()
    {
    }

    /**
     * Takes all five flags from the config as they are.
     */
    public EventConfigModel(EventConfig eventConfig)
    {
        priority = eventConfig.getPriority();
        realTime = eventConfig.isRealTime();
        forced = eventConfig.isForced();
        enabled = eventConfig.isEnabled();
        critical = eventConfig.isCritical();
    }

    /**
     * Unlike the ActivityTransitionModel constructor, this one does not chain to this(), so all fields start out null
     * before fromJson runs.
     */
    public EventConfigModel(JSONObject json) throws JsonParseException
    {
        fromJson(json);
    }

    /**
     * Passes possibly null boxed values on to the builder, and the builder decides how null is
     * treated.
     */
    public EventConfig toEventConfig()
    {
        return new EventConfig.EventConfigBuilder()
                .setEnabled(enabled)
                .setPriority(priority)
                .setRealTime(realTime)
                .setForced(forced)
                .setCritical(critical)
                .build();
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException
    {
        // The key names, and how missing keys read, live in FlagsJson. This class only hands
        // itself over.
        FlagsJson.fromJson(this, json);
    }

    @Override
    public JSONObject toJson() throws JsonParseException
    {
        // Uses the same FlagsJson mapping as fromJson, so both directions stay in step.
        return FlagsJson.toJson(this);
    }
}
