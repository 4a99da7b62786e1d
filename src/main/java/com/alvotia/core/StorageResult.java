package com.alvotia.core;

/**
 * Outcome of trimming an event database: a status and the database's rows and bytes before and
 * after.
 */
public class StorageResult {

    private final int status;
    /**
     * Counts after the trim. With rowCountBefore 1200 and rowCount 1000, 200 rows went.
     */
    private final long rowCount;
    private final long byteSize;
    private final String databaseName;
    private final int databaseVersion;
    private final long rowCountBefore;
    private final long byteSizeBefore;

    /**
     * Values are copied from the builder, so later setter calls do not reach a built result.
     */
    private StorageResult(Builder builder) {
        this.status = builder.status;
        this.rowCount = builder.rowCount;
        this.byteSize = builder.byteSize;
        this.databaseName = builder.databaseName;
        this.databaseVersion = builder.databaseVersion;
        this.rowCountBefore = builder.rowCountBefore;
        this.byteSizeBefore = builder.byteSizeBefore;
    }

    public int getStatus() {
        return status;
    }

    public long getRowCount() {
        return rowCount;
    }

    public long getByteSize() {
        return byteSize;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    public long getRowCountBefore() {
        return rowCountBefore;
    }

    public long getByteSizeBefore() {
        return byteSizeBefore;
    }

    /**
     * Nothing is required. An unset count reads as 0 and the name as null, so a result never
     * filled in looks like 0 before and 0 after.
     */
    public static class Builder {
        private int status;
        private long rowCount;
        private long byteSize;
        private String databaseName;
        private int databaseVersion;
        private long rowCountBefore;
        private long byteSizeBefore;

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setRowCount(long rowCount) {
            this.rowCount = rowCount;
            return this;
        }

        public Builder setByteSize(long byteSize) {
            this.byteSize = byteSize;
            return this;
        }

        public Builder setDatabaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Builder setDatabaseVersion(int databaseVersion) {
            this.databaseVersion = databaseVersion;
            return this;
        }

        public Builder setRowCountBefore(long rowCountBefore) {
            this.rowCountBefore = rowCountBefore;
            return this;
        }

        public Builder setByteSizeBefore(long byteSizeBefore) {
            this.byteSizeBefore = byteSizeBefore;
            return this;
        }

        public StorageResult build() {
            return new StorageResult(this);
        }
    }
}
