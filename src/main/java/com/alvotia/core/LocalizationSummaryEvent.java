/*
 * Builds a LocationDataSource event named localization_summary_event. Its attributes come from
 * LocalizationPayload.buildRecord, applied to the user request parameters and the visit event
 * captured by its Builder.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LocalizationSummaryEvent extends LocationDataSource {
    public static class Builder extends BaseBuilder.Builder<Builder> {
        private UserRequestParams userRequestParams;
        private VisitEvent visitEvent;

        public static UserRequestParams getUserParams(Builder builder) {
            return builder.userRequestParams;
        }

        public static VisitEvent getVisitEvent(Builder builder) {
            return builder.visitEvent;
        }

        public Builder setVisitEvent(VisitEvent val) {
            visitEvent = val;
            return this;
        }

        /**
         * Returns this as the concrete Builder type named in BaseBuilder.Builder<Builder>.
         */
        @Override
        public Builder self() {
            return this;
        }

        @Override
        public Builder setUserRequestParams(UserRequestParams val) {
            // Passes the value on to the base builder and also keeps it here, where getUserParams
            // can read it for the event constructor.
            super.setUserRequestParams(val);
            userRequestParams = val;
            return this;
        }

        public LocalizationSummaryEvent build() {
            return new LocalizationSummaryEvent(this);
        }
    }

    private final UserRequestParams userRequestParams;
    private final VisitEvent visitEvent;
    
    public LocalizationSummaryEvent(Builder builder) {
        super(builder);
        userRequestParams = Builder.getUserParams(builder);
        visitEvent = Builder.getVisitEvent(builder);
    }

    @Override
    public String getEventName() {
        return "localization_summary_event";
    }

    @Override
    public Map<String, Serializable> getAttributes() {
        // Copies the record into a new HashMap, so each call returns a fresh map built from the
        // stored parameters and visit.
        return new HashMap<String, Serializable>(LocalizationPayload.buildRecord(userRequestParams, visitEvent));
    }
}
