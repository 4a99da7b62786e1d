/*
 * Immutable pair of internal storage sizes, total and available, built through the nested Builder.
 * Either size may be null when it was never set. equals, hashCode and toString treat null as a
 * value of its own.
 */
package com.alvotia.core;

public class StorageInfo {

    /**
     * Boxed so that an unset size stays null and is not read as 0.
     */
    private final Long totalInternalStorageSize;
    private final Long availableInternalStorageSize;

    /**
     * Values are copied once here; later builder changes don't affect this instance.
     */
    private StorageInfo(Builder builder) {
        totalInternalStorageSize = Builder.getTotalInternalStorageSize(builder);
        availableInternalStorageSize = Builder.getAvailableInternalStorageSize(builder);
    }

    public Long getAvailableInternalStorageSize() {
        return availableInternalStorageSize;
    }

    public Long getTotalInternalStorageSize() {
        return totalInternalStorageSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StorageInfo that = (StorageInfo) o;

        // Null-safe: two nulls are equal, and null against a number is not.
        if (totalInternalStorageSize != null ? !totalInternalStorageSize.equals(that.totalInternalStorageSize) : that.totalInternalStorageSize != null)
            return false;
        return availableInternalStorageSize != null ? availableInternalStorageSize.equals(that.availableInternalStorageSize) : that.availableInternalStorageSize == null;
    }

    @Override
    public int hashCode() {
        // 31 times the total's hash plus the available size's hash, with 0 for null: total null
        // and available 5 give 5.
        int result = totalInternalStorageSize != null ? totalInternalStorageSize.hashCode() : 0;
        result = 31 * result + (availableInternalStorageSize != null ? availableInternalStorageSize.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "StorageInfo{" +
                "totalInternalStorageSize=" + totalInternalStorageSize +
                ", availableInternalStorageSize=" + availableInternalStorageSize +
                '}';
    }

    /**
     * Mutable, chainable builder with no check that available is at most total.
     */
    public static class Builder {

        private Long totalInternalStorageSize;
        private Long availableInternalStorageSize;

        public static Long getTotalInternalStorageSize(Builder builder) {
            return builder.totalInternalStorageSize;
        }

        public static Long getAvailableInternalStorageSize(Builder builder) {
            return builder.availableInternalStorageSize;
        }

        public Builder withAvailableInternalStorageSize(Long availableInternalStorageSize) {
            this.availableInternalStorageSize = availableInternalStorageSize;
            return this;
        }

        public StorageInfo build() {
            return new StorageInfo(this);
        }

        public Builder withTotalInternalStorageSize(Long totalInternalStorageSize) {
            this.totalInternalStorageSize = totalInternalStorageSize;
            return this;
        }
    }
}
