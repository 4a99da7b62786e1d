package com.alvotia.core;

/**
 * An operation of the host app's user tied to a location: its id, version, the location id and
 * the visit metadata it was made with.
 */
public class OperationRecord {

    private final String operationId;
    private final Integer version;
    private final String locationId;
    private final VisitMetadataProto metadata;

    /**
     * Fields are copied from the builder once, so later builder calls don't change a built record.
     * Nothing is validated, so any field may be null.
     */
    private OperationRecord(Builder builder) {
        this.operationId = builder.operationId;
        this.version = builder.version;
        this.locationId = builder.locationId;
        this.metadata = builder.metadata;
    }

    public String getOperationId() {
        return operationId;
    }

    /**
     * Boxed, so null when the builder never set a version.
     */
    public Integer getVersion() {
        return version;
    }

    public String getLocationId() {
        return locationId;
    }

    public VisitMetadataProto getMetadata() {
        return metadata;
    }

    public static class Builder {
        private String operationId;
        private Integer version;
        private String locationId;
        private VisitMetadataProto metadata;

        public Builder setOperationId(String operationId) {
            this.operationId = operationId;
            return this;
        }

        public Builder setVersion(Integer version) {
            this.version = version;
            return this;
        }

        public Builder setLocationId(String locationId) {
            this.locationId = locationId;
            return this;
        }

        public Builder setMetadata(VisitMetadataProto metadata) {
            this.metadata = metadata;
            return this;
        }

        /**
         * One builder may build several records; each gets the builder's current values, including
         * the same metadata reference.
         */
        public OperationRecord build() {
            return new OperationRecord(this);
        }
    }
}
