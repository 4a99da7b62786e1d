package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a ScreenViewEvent and exposes its session and screen fields as event data.
 */
public class ScreenViewAnalyticsEvent extends BaseEvent
{
    private ScreenViewEvent screenViewEvent;

    private ScreenViewAnalyticsEvent(Builder builder)
    {
        super(builder);
        screenViewEvent = builder.screenViewEvent;
    }

    @Override
    public String getEventName()
    {
        return "screen_view_event";
    }

    @Override
    public Map<String, Serializable> getAttributes()
    {
        // The session and screen session are dereferenced directly, so a built event without
        // screenViewEvent, or with a null session, throws here.
        HashMap<String, Serializable> map = new HashMap<>();

        // Only the user session's id is sent; the times below are the screen's.
        map.put("user_session_id", screenViewEvent.getUserSession().getSessionId());
        map.put("screen_name", screenViewEvent.getScreenSession().getScreenName());
        map.put("start_time", screenViewEvent.getScreenSession().getStartTimestamp());
        map.put("end_time", screenViewEvent.getScreenSession().getEndTimestamp());

        return map;
    }

    public static class Builder extends BaseBuilder.Builder<Builder>
    {
        private ScreenViewEvent screenViewEvent;

        public Builder setScreenViewEvent(ScreenViewEvent screenViewEvent)
        {
            this.screenViewEvent = screenViewEvent;
            return this;
        }

        public ScreenViewAnalyticsEvent build()
        {
            return new ScreenViewAnalyticsEvent(this);
        }

        /**
         * Returns this typed as Builder so the base setters chain.
         */
        @Override
        public Builder self()
        {
            return this;
        }
    }

}
