package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Event whose attributes come from an irregularity evidence set through its builder.
 */
public class IrregularityEvent extends BaseEvent {

    /**
     * Static, so every instance reports the state of the most recently constructed event, not its
     * own.
     */
    private static IrregularityEvidence irregularityState;

    public static class Builder extends BaseBuilder.Builder<Builder> {

        private IrregularityEvidence state;

        public Builder setState(IrregularityEvidence state) {
            this.state = state;
            return this;
        }

        public IrregularityEvent build() {
            return new IrregularityEvent(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }

    public IrregularityEvent(Builder builder) {
        super(builder);
        IrregularityEvent.irregularityState = builder.state;
    }

    @Override
    public String getEventName() {
        return "irregularity_event";
    }

    @Override
    public Map<String, Serializable> getAttributes() {
        final Map<String, Serializable> attributes = new HashMap<>();
        // With no state the event carries an empty attribute map.
        if (irregularityState != null) {
            attributes.putAll(AttributeConverter.toMap(irregularityState.getDetails()));
            MapUtils.put(attributes, "irr_bitmap", irregularityState.getBitmap());
            MapUtils.put(attributes, "location_id", irregularityState.getLocationId());
        }
        return attributes;
    }
}
