/*
 * A mutable record with public fields that mirrors a ProtoMessage and converts back to one, with
 * JSON conversion delegated to JsonSerializer. The ProtoMessage constructor copies the scalar
 * fields and wraps the nested visit metadata and device state in a LocationPayload and a
 * LocationModel, leaving each null when the message has none. toMessage unwraps them the same way
 * through the builder.
 */
package com.alvotia.core;

import org.json.JSONObject;

public class DeviceRecord
        implements JsonSerializable
{

    public long timestamp;
    public String label;
    public String source;
    public LocationPayload visitMetadata;
    public LocationModel deviceState;
    public boolean enabled;
    public boolean active;

    public DeviceRecord()
    {//for serialization
    }

    public DeviceRecord(final ProtoMessage location)
    {
        this.timestamp = location.getTimestamp();
        this.label = location.getLabel();
        this.source = location.getSource();
        final VisitMetadataProto visitMetadataModel = location.getVisitMetadata();
        this.visitMetadata = visitMetadataModel != null ? new LocationPayload(visitMetadataModel) : null;
        final DeviceStateProto deviceStateModel = location.getDeviceState();
        this.deviceState = deviceStateModel != null ? new LocationModel(deviceStateModel) : null;
        this.enabled = location.isEnabled();
        this.active = location.isActive();
    }

    /**
     * Runs the empty constructor and then fromJson, so a malformed object makes construction fail
     * with JsonParseException.
     */
    public DeviceRecord(final JSONObject json)
            throws JsonParseException
    {
        this();
        fromJson(json);
    }

    public ProtoMessage toMessage()
    {
        // Null nested objects are passed to the builder as null rather than being converted.
        return new ProtoMessage.ProtoMessageBuilder().setTimestamp(
                timestamp).setLabel(label).setVisitMetadata(
                visitMetadata != null ? visitMetadata.toModel() :
                        null).setSource(source).setDeviceState(
                deviceState != null ? deviceState.toLocation() : null)
                .setEnabled(enabled).setActive(active).build();
    }

    @Override
    public void fromJson(final JSONObject json)
            throws JsonParseException
    {
        JsonSerializer.fromJson(this, json);
    }

    @Override
    public JSONObject toJson()
            throws JsonParseException
    {
        return JsonSerializer.toJson(this);
    }
}
