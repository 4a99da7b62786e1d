package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a device state event and adds fixed success and failure log messages to the built event.
 */
public class DeviceStateAnalyticsEvent extends LocationDataSource {

    public static class Builder extends BaseBuilder.Builder<Builder> {
        private DeviceStateEvent source;

        public Builder setSource(DeviceStateEvent source) {
            this.source = source;
            return this;
        }


        /**
         * setSource must be called before build, because getAttributes reads the source on every
         * call.
         */
        public DeviceStateAnalyticsEvent build() {
            return new DeviceStateAnalyticsEvent(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }

    private final String successMessage = "Successfully sent a device state event";
    private final String failureMessage = "Failure to send a device state event";
    private final DeviceStateEvent source;

    public DeviceStateAnalyticsEvent(Builder builder) {
        super(builder);
        source = builder.source;
    }

    /**
     * negative goes to the parent unchanged. The same two messages are attached either way.
     */
    @Override
    public TrackedEvent buildEvent(boolean negative) {
        // Starts from the parent's event and copies it through its builder, so only the success
        // and failure messages differ from it.
        final TrackedEvent instance = super.buildEvent(negative);
        return instance.toBuilder()
                .setSuccessMessage(successMessage)
                .setFailureMessage(failureMessage)
                .build();
    }

    @Override
    public String getEventName() {
        return "device_state_event";
    }

    @Override
    public Map<String, Serializable> getAttributes() {
        // Attributes are rebuilt from the source on every call.
        final DeviceStateModel deviceState = new DeviceStateModel(source);
        final Map<String, Serializable> attributes = new HashMap<>();
        // A new HashMap on each call, so a caller can change it without touching later results.
        attributes.putAll(deviceState.toMap());
        return attributes;
    }

}
