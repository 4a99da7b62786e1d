package com.alvotia.core;

import java.util.Collection;

/**
 * A general request for geofencing information.
 */
public class GeofencingRequest implements Marker {

  /**
   * Every field is taken from the builder as-is, so unset fields stay null and the event type
   * defaults to 0.
   */
  private int eventType;
  private ServiceLocationListenerAttributes<ItemBatch> requestListenerAttributes;
  private ServiceLocationListenerAttributes<GeofenceEvent> geofencingListenerAttributes;
  private Collection<BatchItem> geofences;

  /**
   * Fields are copied from the builder by reference; the geofence collection is shared with the
   * caller, not copied.
   */
  private GeofencingRequest(final Builder builder) {
    eventType = builder.getEventType(builder);
    requestListenerAttributes = builder.getRequestListenerAttributes(builder);
    geofencingListenerAttributes = builder.getGeofencingListenerAttributes(builder);
    geofences = builder.getGeofences(builder);
  }

  /**
   * @return the type of geofencing event to be searched
   */
  public int getEventType() {
    return eventType;
  }

  /**
   * @return the geofences to be considered
   */
  public Collection<BatchItem> getGeofences() {
    return geofences;
  }

  /**
   * @return the attributes of a listener to be notified about geofencing events
   */
  public ServiceLocationListenerAttributes<GeofenceEvent> getGeofencingListenerAttributes() {
    return geofencingListenerAttributes;
  }

  /**
   * @return the attributes of a location listener to be notified when the geofencing events are resolved
   */
  public ServiceLocationListenerAttributes<ItemBatch> getRequestListenerAttributes() {
    return requestListenerAttributes;
  }

  /**
   * Equality is by value over all four fields and tolerates nulls, so two requests built with
   * equal settings compare equal and hash alike.
   */
  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    GeofencingRequest that = (GeofencingRequest) o;

    if (eventType != that.eventType) return false;
    if (requestListenerAttributes != null ? !requestListenerAttributes.equals(that.requestListenerAttributes) : that.requestListenerAttributes != null)
      return false;
    if (geofencingListenerAttributes != null ? !geofencingListenerAttributes.equals(that.geofencingListenerAttributes) : that.geofencingListenerAttributes != null)
      return false;
    // Collection equality follows the collection's own equals, so a list and a set holding the
    // same geofences need not compare equal.
    return geofences != null ? geofences.equals(that.geofences) : that.geofences == null;
  }

  /**
   * Uses the standard 31-multiplier combination with 0 for null fields, matching the fields
   * compared in equals.
   */
  @Override public int hashCode() {
    int result = eventType;
    result = 31 * result + (requestListenerAttributes != null ? requestListenerAttributes.hashCode() : 0);
    result = 31 * result + (geofencingListenerAttributes != null ? geofencingListenerAttributes.hashCode() : 0);
    result = 31 * result + (geofences != null ? geofences.hashCode() : 0);
    return result;
  }

  @Override public String toString() {
    return "GeofencingRequest{" +
        "eventType=" + eventType +
        ", requestListenerAttributes=" + requestListenerAttributes +
        ", geofencingListenerAttributes=" + geofencingListenerAttributes +
        ", geofences=" + geofences +
        '}';
  }

  /**
   * A fresh builder yields event type 0 and null listeners and geofences; build performs no
   * validation.
   */
  public static class Builder {

    private int eventType;
    private ServiceLocationListenerAttributes<ItemBatch> requestListenerAttributes;
    private ServiceLocationListenerAttributes<GeofenceEvent> geofencingListenerAttributes;
    private Collection<BatchItem> geofences;

    /**
     * Sets the type of geofencing event to be searched
     *
     * @param eventType the type of geofencing event
     * @return the current builder
     */
    public Builder setEventType(final int eventType) {
      this.eventType = eventType;
      return this;
    }

    /**
     * Sets the attributes of a listener to be notified about geofencing events
     *
     * @param geofencingListenerAttributes attributes of the geofencing listener
     * @return the current builder
     */
    public Builder setGeofencingListenerAttributes(final ServiceLocationListenerAttributes<GeofenceEvent> geofencingListenerAttributes) {
      this.geofencingListenerAttributes = geofencingListenerAttributes;
      return this;
    }

    /**
     * Sets the attributes for a location listener to be notified about request progress
     *
     * @param requestListenerAttributes the request listener attributes
     * @return this builder
     */
    public Builder setRequestListenerAttributes(final ServiceLocationListenerAttributes<ItemBatch> requestListenerAttributes) {
      this.requestListenerAttributes = requestListenerAttributes;
      return this;
    }

    /**
     * Sets the geofences to be considered
     *
     * @param geofences geofences to be considered
     * @return the current builder
     */
    public Builder setGeofences(final Collection<BatchItem> geofences) {
      this.geofences = geofences;
      return this;
    }

    static int getEventType(final Builder builder) {
      return builder.eventType;
    }

    /**
     * Returns raw types so the private constructor can assign them to the parameterized fields
     * without casts.
     */
    static ServiceLocationListenerAttributes getRequestListenerAttributes(final Builder builder) {
      return builder.requestListenerAttributes;
    }

    static ServiceLocationListenerAttributes getGeofencingListenerAttributes(final Builder builder) {
      return builder.geofencingListenerAttributes;
    }

    static Collection getGeofences(final Builder builder) {
      return builder.geofences;
    }

    public GeofencingRequest build() {
      return new GeofencingRequest(this);
    }
  }
}
