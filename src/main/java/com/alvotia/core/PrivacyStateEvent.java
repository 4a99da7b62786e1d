package com.alvotia.core;

import java.io.Serializable;
import java.util.Map;

/**
 * The analytics event of a PrivacyEvent; its values are the ConsentStateModel map.
 */
public class PrivacyStateEvent extends BaseEvent {
    private final PrivacyEvent privacyEvent;

    private PrivacyStateEvent(Builder builder) {
        super(builder);
        privacyEvent = builder.privacyEvent;
    }

    @Override
    public String getEventName() {
        return EventKeys.EventTypeNames.PRIVACY_EVENT;
    }

    @Override
    public Map<String, Serializable> getAttributes() {
        // A new ConsentStateModel on every call; privacyEvent is passed on as set, null included
        // when the builder never got one.
        return new ConsentStateModel(privacyEvent).toMap();
    }

    /**
     * Generic over itself so the inherited setters return this Builder; self() supplies that
     * instance.
     */
    public static class Builder extends BaseBuilder.Builder<Builder> {
        private PrivacyEvent privacyEvent;

        public Builder setPrivacyEvent(PrivacyEvent privacyEvent) {
            this.privacyEvent = privacyEvent;
            return this;
        }

        public PrivacyStateEvent build() {
            return new PrivacyStateEvent(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }
}
