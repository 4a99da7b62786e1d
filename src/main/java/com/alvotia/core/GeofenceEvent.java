package com.alvotia.core;

import java.util.Collection;

/**
 * A geofence transition the system reported: where it was seen, the transition (1 enter, 2 exit,
 * 4 dwell), the ids of the geofences crossed and whether the location was mocked.
 */
public class GeofenceEvent implements Marker {

    private final DeviceStateProto deviceState;
    /**
     * 1 enter, 2 exit, 4 dwell; 0 when the builder never set it.
     */
    private final int transition;
    /**
     * Kept as given, not copied, so changes to the caller's collection show here; null when it was
     * not set.
     */
    private final Collection<String> geofenceIds;
    private final boolean locationMocked;

    private GeofenceEvent(Builder builder) {
        deviceState = builder.deviceState;
        transition = builder.transition;
        geofenceIds = builder.geofenceIds;
        locationMocked = builder.locationMocked;
    }

    public DeviceStateProto getDeviceState() {
        return deviceState;
    }

    public int getTransition() {
        return transition;
    }

    public Collection<String> getGeofenceIds() {
        return geofenceIds;
    }

    public boolean isLocationMocked() {
        return locationMocked;
    }

    public static class Builder {
        private DeviceStateProto deviceState;
        private int transition;
        private Collection<String> geofenceIds;
        private boolean locationMocked;

        public Builder setDeviceState(DeviceStateProto deviceState) {
            this.deviceState = deviceState;
            return this;
        }

        public Builder setTransition(int transition) {
            this.transition = transition;
            return this;
        }

        public Builder setGeofenceIds(Collection<String> geofenceIds) {
            this.geofenceIds = geofenceIds;
            return this;
        }

        public Builder setLocationMocked(boolean locationMocked) {
            this.locationMocked = locationMocked;
            return this;
        }

        /**
         * No field is required; fields not set are null, 0 or false.
         */
        public GeofenceEvent build() {
            return new GeofenceEvent(this);
        }
    }
}
