/*
 * Holds one operation on a location: id, version, location id and optional metadata. It converts
 * between an OperationRecord model, JSON through LocationOperationSerializer, and a flat
 * String-to-Serializable map.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LocationOperation
    implements JsonSerializable {

  public String operationId;

  public Integer version;

  public String locationId;

  public LocationPayload metadata;

  public LocationOperation() {

  }

  public LocationOperation(OperationRecord operation) {
    this.operationId = operation.getOperationId();
    this.version = operation.getVersion();
    this.locationId = operation.getLocationId();
    // Metadata is wrapped in a LocationPayload only when the record has one; otherwise the field
    // stays null.
    if (operation.getMetadata() != null) {
      this.metadata = new LocationPayload(operation.getMetadata());
    }
  }

  public LocationOperation(JSONObject json) throws JsonParseException {
    // Starts from the empty state, then lets the serializer fill fields from the JSON. Parse
    // failures surface as JsonParseException.
    this();
    fromJson(json);
  }

  @Override
  public JSONObject toJson() throws JsonParseException {
    return LocationOperationSerializer.toJson(this);
  }

  @Override
  public void fromJson(JSONObject json) throws JsonParseException {
    LocationOperationSerializer.fromJson(this, json);
  }

  public Map<String, Serializable> toMap() {
    Map<String, Serializable> map = new HashMap<>();
    MapUtils.put(map, "operation_id", operationId);
    MapUtils.put(map, "version", version);
    MapUtils.put(map, "location_id", locationId);
    // Metadata is nested as its own map, and the key is omitted when there is none.
    if (metadata != null) {
      MapUtils.put(map, "metadata", metadata.toMap());
    }

    return map;
  }

  public OperationRecord toModel() {
    OperationRecord.Builder builder = new OperationRecord.Builder()
        .setOperationId(operationId)
        .setVersion(version)
        .setLocationId(locationId);
    if (metadata != null) {
      builder.setMetadata(metadata.toModel());
    }

    return builder.build();
  }
}
