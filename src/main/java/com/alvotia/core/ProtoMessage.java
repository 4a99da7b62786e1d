package com.alvotia.core;

/**
 * A processed visit as it is sent on: its id (label), event type (source), metadata, GPS fix and
 * whether it went to the visits server (enabled) and to the events handler (active).
 */
public class ProtoMessage {
    private final long timestamp;
    private final String label;
    private final String source;
    private final VisitMetadataProto visitMetadata;
    private final DeviceStateProto deviceState;
    private final boolean enabled;
    private final boolean active;

    /**
     * Fields not set on the builder keep Java defaults: timestamp 0, null for the texts and
     * protos, false for both flags.
     */
    private ProtoMessage(ProtoMessageBuilder builder) {
        timestamp = builder.timestamp;
        label = builder.label;
        source = builder.source;
        visitMetadata = builder.visitMetadata;
        deviceState = builder.deviceState;
        enabled = builder.enabled;
        active = builder.active;
    }

    public long getTimestamp() { return timestamp; }

    public String getLabel() { return label; }

    public String getSource() { return source; }

    /**
     * Returns the same object as getData().
     */
    public VisitMetadataProto getVisitMetadata() { return visitMetadata; }

    /**
     * The GPS fix of the visit, null when none was set.
     */
    public DeviceStateProto getDeviceState() { return deviceState; }

    public boolean isEnabled() { return enabled; }

    public boolean isActive() { return active; }

    /** The visit's data: its metadata, null when it has none. */
    public VisitMetadataProto getData() { return visitMetadata; }

    /**
     * Setters chain and nothing is checked, so build() works with any subset set; each build()
     * copies the current values, so the builder can be reused.
     */
    public static class ProtoMessageBuilder {
        private long timestamp;
        private String label;
        private String source;
        private VisitMetadataProto visitMetadata;
        private DeviceStateProto deviceState;
        private boolean enabled;
        private boolean active;

        public ProtoMessageBuilder setTimestamp(long timestamp) { this.timestamp = timestamp; return this; }

        public ProtoMessageBuilder setLabel(String label) { this.label = label; return this; }

        public ProtoMessageBuilder setSource(String source) { this.source = source; return this; }

        public ProtoMessageBuilder setVisitMetadata(VisitMetadataProto visitMetadata) { this.visitMetadata = visitMetadata; return this; }

        public ProtoMessageBuilder setDeviceState(DeviceStateProto deviceState) { this.deviceState = deviceState; return this; }

        public ProtoMessageBuilder setEnabled(boolean enabled) { this.enabled = enabled; return this; }

        public ProtoMessageBuilder setActive(boolean active) { this.active = active; return this; }

        public ProtoMessage build() {
            return new ProtoMessage(this);
        }
    }
}
