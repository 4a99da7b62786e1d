/*
 * Immutable value holding a fix plus active-scan, mocked and precise flags. It is created only
 * through the nested Builder, whose private fields the private constructor reads through static
 * accessors. toBuilder copies all four values into a new Builder, so a changed copy can be built
 * while the original stays as it is. equals and hashCode cover all four fields, so instances with
 * equal fixes and flags match as map keys.
 */
package com.alvotia.core;

public class GpsScanEvent implements Marker {

    private final DeviceStateProto gpsFix;
    private final boolean activeScan;
    private final boolean mockedLocation;
    private final boolean preciseLocation;

    private GpsScanEvent(Builder builder) {
        gpsFix = Builder.getGpsFix(builder);
        activeScan = Builder.isActiveScan(builder);
        mockedLocation = Builder.isMockedLocation(builder);
        preciseLocation = Builder.isPreciseLocation(builder);
    }

    public DeviceStateProto getGpsFix() {
        return gpsFix;
    }

    public boolean isActiveScan() {
        return activeScan;
    }

    public boolean isMockedLocation() { return mockedLocation; }

    public boolean isPreciseLocation() { return preciseLocation; }

    public Builder toBuilder() {
        return new Builder()
                .setGpsFix(gpsFix)
                .setActiveScan(activeScan)
                .setMockedLocation(mockedLocation)
                .setPreciseLocation(preciseLocation);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GpsScanEvent that = (GpsScanEvent) o;

        if (activeScan != that.activeScan) return false;
        if (mockedLocation != that.mockedLocation) return false;
        if (preciseLocation != that.preciseLocation) return false;
        // A null fix equals only another null fix.
        return gpsFix != null ? gpsFix.equals(that.gpsFix) : that.gpsFix == null;
    }

    @Override
    public int hashCode() {
        // For a null fix with only activeScan true, the result goes 0, then 31*0+1 = 1, then 31,
        // then 961.
        int result = gpsFix != null ? gpsFix.hashCode() : 0;
        result = 31 * result + (activeScan ? 1 : 0);
        result = 31 * result + (mockedLocation ? 1 : 0);
        result = 31 * result + (preciseLocation ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GpsScanEvent{" +
                "gpsFix=" + gpsFix +
                ", activeScan=" + activeScan +
                ", mockedLocation=" + mockedLocation +
                ", preciseLocation=" + preciseLocation +
                '}';
    }

    public static class Builder {

        /**
         * Unset values default to a null fix and false flags.
         */
        private DeviceStateProto gpsFix;
        private boolean mockedLocation;
        private boolean preciseLocation;
        private boolean activeScan;

        public Builder setGpsFix(DeviceStateProto gpsFix) {
            this.gpsFix = gpsFix;
            return this;
        }

        public Builder setActiveScan(boolean activeScan) {
            this.activeScan = activeScan;
            return this;
        }

        public Builder setMockedLocation(boolean mockedLocation) {
            this.mockedLocation = mockedLocation;
            return this;
        }

        public Builder setPreciseLocation(boolean preciseLocation) {
            this.preciseLocation = preciseLocation;
            return this;
        }

        public GpsScanEvent build() {
            return new GpsScanEvent(this);
        }

        public static DeviceStateProto getGpsFix(Builder builder) {
            return builder.gpsFix;
        }

        public static boolean isActiveScan(Builder builder) {
            return builder.activeScan;
        }

        public static boolean isMockedLocation(Builder builder) { return builder.mockedLocation; }

        public static boolean isPreciseLocation(Builder builder) { return builder.preciseLocation; }
    }
}
