package com.alvotia.core;

import java.io.Serializable;
import java.util.Map;

/**
 * Immutable apart from the values map. The builder passes on the caller's map itself, so changes
 * to it after build also change the event and its hash code.
 */
public class TrackedEvent implements Marker {
    /**
     * Held by reference and may be null; every other field is fixed at build.
     */
    private final Map<String, Serializable> eventValues;
    private final String eventType;
    private final String sdk;
    private final boolean devLoggable;
    private final String eventSubtype;
    private final String eventSource;
    private final String successMessage;
    private final String failureMessage;

    /**
     * A builder class implemented according to the <a href="https://en.wikipedia.org/wiki/Builder_pattern">Builder pattern</a>:
     * <pre><code>
     * {@code
     * TrackedEvent event = new TrackedEvent.Builder()
     *      .setEventValues(someValue)
     *      .setEventType(somOtherValue)
     *      .build();
     * }
     *
     * To create a new builder with the same values use:
     * {@code
     * TrackedEvent.Builder builder = model.toBuilder();
     * }
     * Then we can get the same values set or override:
     * {@code
     * TrackedEvent.Builder builder = model.toBuilder()
     *      .setEventType(someOtherValue)
     * }
     * </code></pre>
     */
    public static class Builder
    {
        private String eventType;
        private Map<String, Serializable> eventValues;
        private String sdk;
        /**
         * False unless setDevLoggable is called.
         */
        private boolean devLoggable;
        private String eventSubtype;
        private String eventSource;
        private String successMessage;
        private String failureMessage;

        public Builder()
        {

        }

        public Builder setEventType(String eventType)
        {
            this.eventType = eventType;
            return this;
        }

        public Builder setEventValues(Map<String, Serializable> eventValues)
        {
            this.eventValues = eventValues;
            return this;
        }

        public Builder setSdk(String sdk)
        {
            this.sdk = sdk;
            return this;
        }

        public Builder setDevLoggable(boolean devLoggable)
        {
            this.devLoggable = devLoggable;
            return this;
        }

        public Builder setEventSubtype(String eventSubtype)
        {
            this.eventSubtype = eventSubtype;
            return this;
        }

        public Builder setEventSource(String eventSource)
        {
            this.eventSource = eventSource;
            return this;
        }

        /** Message to log once the event is sent. */
        public Builder setSuccessMessage(String successMessage)
        {
            this.successMessage = successMessage;
            return this;
        }

        /** Message to log when sending the event fails. */
        public Builder setFailureMessage(String failureMessage)
        {
            this.failureMessage = failureMessage;
            return this;
        }

        /**
         * No field is required; the type, sdk and source may all be null.
         */
        public TrackedEvent build()
        {
            // The builder can be reused. Later setter calls affect only events built after them,
            // apart from the shared map.
            return new TrackedEvent(this);
        }
    }

    private TrackedEvent(Builder builder)
    {
        // No copy is made: the builder and every event built from it share one map.
        this.eventValues = builder.eventValues;
        this.eventType = builder.eventType;
        this.sdk = builder.sdk;
        this.devLoggable = builder.devLoggable;
        this.eventSubtype = builder.eventSubtype;
        this.eventSource = builder.eventSource;
        this.successMessage = builder.successMessage;
        this.failureMessage = builder.failureMessage;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Returns the live map. Writing to it changes this event's equality and hash code.
     */
    public Map<String, Serializable> getEventValues() {
        return eventValues;
    }

    public String getEventSource() {
        return eventSource;
    }

    public String getEventSubtype() {
        return eventSubtype;
    }

    public String getSdk() {
        return sdk;
    }

    public boolean isDevLoggable() {
        return devLoggable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrackedEvent that = (TrackedEvent) o;

        // All six fields take part in equality, including subtype and source, even though toString
        // omits them.
        if (devLoggable != that.devLoggable) return false;
        // Success and failure messages take no part, so events differing only in them are equal.
        if (eventValues != null ? !eventValues.equals(that.eventValues) : that.eventValues != null)
            return false;
        if (eventType != null ? !eventType.equals(that.eventType) : that.eventType != null)
            return false;
        if (sdk != null ? !sdk.equals(that.sdk) : that.sdk != null) return false;
        if (eventSubtype != null ? !eventSubtype.equals(that.eventSubtype) : that.eventSubtype != null)
            return false;
        // Two nulls count as a match for every field.
        return eventSource != null ? eventSource.equals(that.eventSource) : that.eventSource == null;

    }

    /**
     * The copy shares the same values map instead of duplicating it.
     */
    public Builder toBuilder()
    {
        // The messages are carried over even though equality ignores them.
        return new Builder()
                       .setEventValues(eventValues)
                       .setEventType(eventType)
                       .setSdk(sdk)
                       .setDevLoggable(devLoggable)
                       .setEventSubtype(eventSubtype)
                       .setEventSource(eventSource)
                       .setSuccessMessage(successMessage)
                       .setFailureMessage(failureMessage);
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals. Changing the map after the event is put in a hash
        // set leaves it filed under its old hash.
        int result = eventValues != null ? eventValues.hashCode() : 0;
        result = 31 * result + (eventType != null ? eventType.hashCode() : 0);
        result = 31 * result + (sdk != null ? sdk.hashCode() : 0);
        result = 31 * result + (devLoggable ? 1 : 0);
        result = 31 * result + (eventSubtype != null ? eventSubtype.hashCode() : 0);
        result = 31 * result + (eventSource != null ? eventSource.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Leaves out subtype and source, so two unequal events can print identically.
        return "Event{" +
                "eventValues=" + eventValues +
                ", eventType='" + eventType + '\'' +
                ", sdk='" + sdk + '\'' +
                ", devLoggable='" + devLoggable + '\'' +
                '}';
    }
}
