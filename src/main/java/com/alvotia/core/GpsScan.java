/*
 * Immutable value holding one GPS reading: device state, a resolved address, whether the location
 * came from a mock provider, and an optional precise-location flag. Instances come only from
 * Builder.build, and toBuilder seeds a builder with all four fields so a copy can be changed one
 * field at a time. equals and hashCode use the same four fields, which keeps them consistent for
 * hash-based collections.
 */
package com.alvotia.core;

public class GpsScan {
    private final DeviceStateProto deviceState;
    private final GeoAddress address;
    private final boolean mockProvider;
    /**
     * Boxed, so it may be null as well as true or false; equals and hashCode treat null as a
     * distinct value.
     */
    private final Boolean preciseLocation;

    private GpsScan(Builder builder) {
        this.deviceState = Builder.getDeviceState(builder);
        this.address = Builder.getAddress(builder);
        this.mockProvider = Builder.isMockProvider(builder);
        this.preciseLocation = Builder.getPreciseLocation(builder);
    }

    public GeoAddress getAddress() {
        return address;
    }

    public DeviceStateProto getDeviceState() {
        return deviceState;
    }

    public Boolean getPreciseLocation() {
        return preciseLocation;
    }

    public long getTimestamp() {
        // Falls back to 0 when no device state was set, which callers cannot tell apart from a
        // real zero timestamp.
        return deviceState != null ? deviceState.getTimestamp() : 0;
    }

    public boolean isMockProvider() {
        return mockProvider;
    }

    public static class Builder {
        private DeviceStateProto deviceState;
        private GeoAddress address;
        private boolean mockProvider;
        private Boolean preciseLocation;

        /**
         * Static readers that the private GpsScan constructor uses to copy the builder's fields.
         */
        public static DeviceStateProto getDeviceState(Builder instance) {
            return instance.deviceState;
        }

        public static GeoAddress getAddress(Builder instance) {
            return instance.address;
        }

        public static boolean isMockProvider(Builder instance) {
            return instance.mockProvider;
        }

        public static Boolean getPreciseLocation(Builder instance) {
            return instance.preciseLocation;
        }

        public Builder() {
        }

        public Builder address(GeoAddress address) {
            this.address = address;
            return this;
        }

        public Builder deviceState(DeviceStateProto deviceState) {
            this.deviceState = deviceState;
            return this;
        }

        public Builder preciseLocation(Boolean preciseLocation) {
            this.preciseLocation = preciseLocation;
            return this;
        }

        public Builder mockProvider(boolean mockProvider) {
            this.mockProvider = mockProvider;
            return this;
        }

        public GpsScan build() {
            return new GpsScan(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // GpsScan.
        if (o == null || getClass() != o.getClass()) return false;

        GpsScan gpsScan = (GpsScan) o;

        if (mockProvider != gpsScan.mockProvider) return false;
        // Null-safe comparisons: two nulls are equal, and a single null is not.
        if (deviceState != null ? !deviceState.equals(gpsScan.deviceState) : gpsScan.deviceState != null)
            return false;
        if (address != null ? !address.equals(gpsScan.address) : gpsScan.address != null)
            return false;
        return preciseLocation != null ? preciseLocation.equals(gpsScan.preciseLocation) : gpsScan.preciseLocation == null;

    }

    @Override
    public String toString() {
        // deviceState is printed under the label gpsFix.
        return "GpsScan{" +
                "gpsFix=" + deviceState +
                ", address=" + address +
                ", mockProvider=" + mockProvider +
                ", preciseLocation=" + preciseLocation +
                '}';
    }

    /**
     * Copies every field, so toBuilder().build() equals the original.
     */
    public Builder toBuilder() {
        return new Builder()
                .deviceState(this.deviceState)
                .mockProvider(this.mockProvider)
                .preciseLocation(this.preciseLocation)
                .address(this.address);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination; nulls contribute 0, and mockProvider contributes 1
        // or 0.
        int result = deviceState != null ? deviceState.hashCode() : 0;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (mockProvider ? 1 : 0);
        result = 31 * result + (preciseLocation != null ? preciseLocation.hashCode() : 0);
        return result;
    }
}
