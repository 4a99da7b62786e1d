package com.alvotia.core;

/**
 * Base for location sources; fixes the source name reported by getSourceName.
 */
public abstract class LocationDataSource extends BaseBuilder {

    public LocationDataSource(BaseBuilder.Builder builder) {
        super(builder);
    }

    @Override
    public String getSourceName() {
        return "location";
    }
}
