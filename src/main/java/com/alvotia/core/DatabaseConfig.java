package com.alvotia.core;

/**
 * Identifies a log database: its manager id, file name, upload endpoint and schema version.
 */
public class DatabaseConfig {
    private String managerId;
    private String dbName;
    private RequestOptions endpoint;
    private int version;

    public static class Builder {
        private String managerId;
        private String dbName;
        private RequestOptions endpoint;
        private int version;

        /**
         * Builder fields have no defaults besides version 0; build() checks that the references
         * were set.
         */
        public Builder setManagerId(String managerId) {
            this.managerId = managerId;
            return this;
        }

        public Builder setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public Builder setEndpoint(RequestOptions endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public DatabaseConfig build() {
            CoreUtils.requireNonNull((Object) managerId, "manager id");
            CoreUtils.requireNonNull((Object) dbName, "Db name");
            CoreUtils.requireNonNull(endpoint, "Endpoint");
            // version is an int and is autoboxed here, so this check can never fail; an unset
            // version passes as 0.
            CoreUtils.requireNonNull((Object) version, "Db version");

            return new DatabaseConfig(this);
        }
    }

    private DatabaseConfig(Builder builder) {
        this.managerId = builder.managerId;
        this.dbName = builder.dbName;
        this.endpoint = builder.endpoint;
        this.version = builder.version;
    }

    public String getDbName() {
        return this.dbName;
    }

    public int getVersion() {
        return this.version;
    }

    public RequestOptions getEndpoint() {
        return this.endpoint;
    }

    public String getManagerId() {
        return managerId;
    }
}
