package com.alvotia.core;

import java.io.Serializable;
import java.util.Map;

/**
 * What each location report takes from the session: the server-synced time, its time zone and
 * the user request parameters.
 */
public class LocationCollectorContext {
    private final StateProvider sessionManager;
    private final Clock clock;

    private LocationCollectorContext(Builder builder) {
        sessionManager = builder.sessionManager;
        clock = builder.keyValueStore;
    }

    public long currentTimeMillis() {
        return clock.getTimeMillis();
    }

    public String getTimeZoneId() {
        return clock.getTimeZoneId();
    }

    public Map<String, Serializable> getParams() {
        return sessionManager.getParams().getValues();
    }

    public static class Builder {
        /** Not read yet: reports do not go through the session monitor. */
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

        public LocationCollectorContext build() {
            return new LocationCollectorContext(this);
        }
    }
}
