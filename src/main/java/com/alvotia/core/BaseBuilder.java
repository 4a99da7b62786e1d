package com.alvotia.core;

import java.io.Serializable;
import java.util.Map;

/**
 * An event described by its subclass (name, values and source family) and built into a TrackedEvent.
 */
public abstract class BaseBuilder {

    /**
     * Nothing is taken from the builder here.
     */
    public BaseBuilder(Builder<?> builder) {
    }

    public abstract String getEventName();

    public abstract Map<String, Serializable> getAttributes();

    /** The source family of the event; null for events of no family. */
    public String getSourceName() {
        return null;
    }

    /**
     * Name, values and source are read again on every call, so each call builds a separate event.
     */
    public TrackedEvent buildEvent(boolean devLoggable) {
        return new TrackedEvent.Builder()
                .setEventType(getEventName())
                .setEventValues(getAttributes())
                .setEventSource(getSourceName())
                .setDevLoggable(devLoggable)
                .build();
    }

    /**
     * Builder of a subclass; self() returns the subclass's builder for chained setters.
     */
    public abstract static class Builder<T extends Builder<T>> {

        private UserRequestParams userRequestParams;

        public T setUserRequestParams(UserRequestParams userRequestParams) {
            this.userRequestParams = userRequestParams;
            return self();
        }

        /**
         * Subclass builders return themselves, so setters chained from here keep the subclass
         * type.
         */
        public abstract T self();
    }
}
