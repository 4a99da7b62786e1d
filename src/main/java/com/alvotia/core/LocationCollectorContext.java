package com.alvotia.core;

import java.io.Serializable;
import java.util.Map;

/**
 * What each location report takes from the session: the server-synced time, its time zone and
 * the user request parameters; and the session monitor the device data is tracked with.
 */
public class LocationCollectorContext {
    private final EventTracker eventTracker;
    private final StateProvider sessionManager;
    private final Clock clock;

    private LocationCollectorContext(Builder builder) {
        eventTracker = builder.eventTracker;
        sessionManager = builder.sessionManager;
        // The Clock comes from withKeyValueStore and supplies both the time and the time zone.
        clock = builder.keyValueStore;
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    /** The Play services of the device. */
    public Session getSession() {
        // Asked anew on each call, so a replaced session is seen.
        return sessionManager.getSession();
    }

    public long currentTimeMillis() {
        // From the clock rather than the system time, so every report shares it.
        return clock.getTimeMillis();
    }

    public String getTimeZoneId() {
        return clock.getTimeZoneId();
    }

    public Map<String, Serializable> getParams() {
        // Returns the params' own map, not a copy made here.
        return sessionManager.getParams().getValues();
    }

    public static class Builder {
        private EventTracker eventTracker;
        private StateProvider sessionManager;
        private Clock keyValueStore;

        public Builder withEventTracker(EventTracker eventTracker) {
            this.eventTracker = eventTracker;
            return this;
        }

        public Builder withSessionManager(StateProvider sessionManager) {
            this.sessionManager = sessionManager;
            return this;
        }

        public Builder withKeyValueStore(Clock keyValueStore) {
            this.keyValueStore = keyValueStore;
            return this;
        }

        /**
         * Nothing is checked; an unset part throws NullPointerException only when used.
         */
        public LocationCollectorContext build() {
            return new LocationCollectorContext(this);
        }
    }
}
