/*
 * Event with the fixed name first_opening_event and no attributes, built only through its Builder
 * because the constructor is private.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FirstOpeningEvent extends BaseEvent {

    private FirstOpeningEvent(Builder builder) {
        super(builder);
    }

    @Override
    public String getEventName() {
        return "first_opening_event";
    }

    @Override
    public Map<String, Serializable> getAttributes() {
        // A new empty map is returned on each call, so a caller that adds entries does not affect
        // later calls.
        return new HashMap<>();
    }

    public static class Builder extends BaseBuilder.Builder<Builder> {

        public Builder() {
        }

        public FirstOpeningEvent build() {
            return new FirstOpeningEvent(this);
        }

        /**
         * Returns the concrete type so that chained base-builder setters keep yielding this
         * Builder.
         */
        @Override
        public Builder self() {
            return this;
        }
    }
}
