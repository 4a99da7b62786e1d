/*
 * Event named "irregularity_event" whose attributes come from an IrregularityEvidence set through
 * the nested Builder. getAttributes builds a new map on each call from the converted evidence plus
 * the bitmap and location id, and returns an empty map when no state was set.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class IrregularityEvent extends BaseEvent {

    private final IrregularityEvidence irregularityState;

    /**
     * build may be called without setState; the event then carries a null state.
     */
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
        this.irregularityState = builder.state;
    }

    @Override
    public String getEventName() {
        return "irregularity_event";
    }

    @Override
    public Map<String, Serializable> getAttributes() {
        final Map<String, Serializable> attributes = new HashMap<>();
        if (irregularityState != null) {
            attributes.putAll(AttributeConverter.toMap(irregularityState.getEvidence()));
            // These two keys are added after the converted evidence entries.
            MapUtils.put(attributes, "irr_bitmap", irregularityState.getBitmap());
            MapUtils.put(attributes, "location_id", irregularityState.getLocationId());
        }
        return attributes;
    }
}
