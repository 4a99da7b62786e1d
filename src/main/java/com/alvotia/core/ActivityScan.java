package com.alvotia.core;

/**
 * The activity area at one moment: the detected activity type and the circle it was seen in.
 */
public class ActivityScan {

    private final int type;
    private final double latitude;
    private final double longitude;
    private final int radius;

    private ActivityScan(Builder builder) {
        this.type = builder.type;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.radius = builder.radius;
    }

    public int getType() {
        return type;
    }

    public int getRadius() {
        return radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ActivityScan that = (ActivityScan) o;
        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0. That matches the
        // Objects.hash in hashCode, so equal scans hash alike.
        return type == that.type && radius == that.radius
                && Double.compare(latitude, that.latitude) == 0 && Double.compare(longitude, that.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(type, latitude, longitude, radius);
    }

    /**
     * Unset fields are 0. A bare build() gives type 0 at latitude 0, longitude 0, with radius 0.
     */
    public static class Builder {
        private int type;
        private double latitude;
        private double longitude;
        private int radius;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public ActivityScan build() {
            return new ActivityScan(this);
        }
    }
}
