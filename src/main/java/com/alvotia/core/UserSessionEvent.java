/*
 * Event named "user_session_event" whose attributes come from the user session inside a
 * SessionInfo. The nested Builder adds setSession to the shared base builder, and its private
 * constructor passes the builder to BaseEvent before copying the session. getAttributes expects
 * setSession to have been called with a SessionInfo whose user session is non-null.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Event for the user session.
 *
 */
public class UserSessionEvent extends BaseEvent
{
    private SessionInfo session;


    /**
     * A builder class implemented according to the <a href="https://en.wikipedia.org/wiki/Builder_pattern">Builder pattern</a>:
     * <pre><code>
     * {@code
     * UserSessionEvent eventMap = new UserSessionEvent.Builder()
     *      .setSession(someValue)
     *      .build();
     * }
     * </code></pre>
     */
    public static class Builder extends BaseBuilder.Builder<Builder>
    {
        private SessionInfo session;

        public Builder(){}

        public Builder setSession(SessionInfo session)
        {
            this.session = session;
            return this;
        }

        public UserSessionEvent build()
        {
            return new UserSessionEvent(this);
        }

        /**
         * Returning this lets setters declared on the generic base builder keep returning this
         * Builder type, so setSession can follow them in one chain.
         */
        @Override
        public Builder self()
        {
            return this;
        }
    }

    private UserSessionEvent(Builder builder)
    {
        super(builder);
        this.session = builder.session;
    }

    @Override
    public String getEventName()
    {
        return "user_session_event";
    }

    @Override
    public Map<String, Serializable> getAttributes()
    {
        // A new map is built on each call, so later changes to the session show up in the next
        // call.
        final Map<String, Serializable> eventValues = new HashMap<>();
        // The session id, start time and end time are read from the same getUserSession() result
        // each time it is called.
        eventValues.put("user_session_id", session.getUserSession().getSessionId());
        eventValues.put("session_start_time", session.getUserSession().getStartTimestamp());
        eventValues.put("session_end_time", session.getUserSession().getEndTimestamp());
        return eventValues;
    }
}
