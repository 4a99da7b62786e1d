package com.alvotia.core;

/**
 * Display of the device: its id, its resolution (height x width) and its density bucket.
 */
public class DisplayInfo {
    private final String id;
    private final String resolution;
    private final String density;

    private DisplayInfo(Builder builder) {
        id = builder.id;
        resolution = builder.resolution;
        density = builder.density;
    }

    public String getId() {
        return id;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDensity() {
        return density;
    }

    public static class Builder {
        private String id;
        private String resolution;
        private String density;

        public Builder withDisplayId(String id) {
            this.id = id;
            return this;
        }

        public Builder withResolution(String resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder withDensity(String density) {
            this.density = density;
            return this;
        }

        public DisplayInfo build() {
            return new DisplayInfo(this);
        }
    }
}
