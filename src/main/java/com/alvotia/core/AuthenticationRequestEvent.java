/*
 * Represents an authentication request as a named event. The nested Builder collects the request
 * data along with whatever the inherited base builder sets, and build() hands itself to the
 * private constructor. getAttributes turns the stored data into a fresh attribute map on every
 * call.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates events when an authentication request arises
 */
public class AuthenticationRequestEvent extends LocationDataSource
{
    private AuthenticationRequestData attributes;

    /**
     * Self-typed so that setters inherited from the base builder return this Builder, letting
     * setData and build() follow them in one chain.
     */
    public static class Builder extends BaseBuilder.Builder<Builder>
    {
        private AuthenticationRequestData data;

        /**
         * Data to identify authentication request
         * @param data data to be used to identify authentication request
         * @return this builder
         */
        public Builder setData(AuthenticationRequestData data)
        {
            this.data = data;
            return this;
        }

        @Override
        public Builder self()
        {
            return this;
        }

        public AuthenticationRequestEvent build()
        {
            return new AuthenticationRequestEvent(this);
        }
    }

    private AuthenticationRequestEvent(Builder builder)
    {
        super(builder);
        this.attributes = builder.data;
    }

    @Override
    public String getEventName()
    {
        return "authentication_request_event";
    }

    @Override
    public Map<String, Serializable> getAttributes()
    {
        // A new wrapper is made on each call and its map is copied into a new HashMap, so callers
        // may change the result freely. The stored data is null if setData was never called, and
        // that null is passed on as is.
        AuthenticationRequestAttributes authenticationRequestAttributes = new AuthenticationRequestAttributes(attributes);

        return new HashMap<>(authenticationRequestAttributes.toMap());
    }
}
