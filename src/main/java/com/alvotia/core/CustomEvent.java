/*
 * Represents a fixed-name event, "custom_event", whose attributes carry a CustomEventInfo's name
 * and any properties it has. It is built through the nested Builder, which BaseEvent's constructor
 * also reads.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CustomEvent
    extends BaseEvent {

  private CustomEventInfo eventData;

  private CustomEvent(Builder builder) {
    super(builder);
    this.eventData = builder.eventData;
  }

  @Override
  public String getEventName() {
    return "custom_event";
  }

  @Override
  public Map<String, Serializable> getAttributes() {
    Map<String, Serializable> params = new HashMap<>();
    params.put("event_name", eventData.getName());
    Map<String, Serializable> customProperties = eventData.getProperties();
    // Properties go in only when the map is non-null and non-empty. They are copied into a new
    // HashMap, so the returned params hold their own map rather than the info's.
    if (customProperties != null && customProperties.size() != 0) {
      params.put("custom_properties", new HashMap<>(customProperties));
    }

    return params;
  }

  public static class Builder
      extends BaseBuilder.Builder<Builder> {
    private CustomEventInfo eventData;

    public Builder setEventData(CustomEventInfo eventData) {
      this.eventData = eventData;
      return this;
    }

    public CustomEvent build() {
      return new CustomEvent(this);
    }

    @Override
    public Builder self() {
      return this;
    }
  }

}
