/*
 * Immutable result of a backup check: a state string, an optional error, two optional timestamps
 * and a previous installation id. Instances come only from the nested Builder, and the private
 * constructor reads each builder field once through the Builder's static getters. createNone and
 * createError are shortcuts that set state to "none" or "error". equals and hashCode cover all
 * five fields with null-safe checks, so two events built with the same values are equal and hash
 * alike.
 */
package com.alvotia.core;

public class BackupDetectionEvent implements Marker {

    /**
     * Free-form state; the factories here use "none" and "error", but the builder accepts any
     * string, including null.
     */
    private final String state;
    private final Throwable error;
    /**
     * Boxed Long, so an unset timestamp stays null and is not confused with 0.
     */
    private final Long firstInstallTimestamp;
    private final Long systemSavedTimestamp;
    private final String previousInstallationId;

    /**
     * Private, so Builder.build() is the only way to create an instance; values are copied here,
     * so later with-calls on the same builder don't change this event.
     */
    private BackupDetectionEvent(Builder builder) {
        state = Builder.getState(builder);
        error = Builder.getError(builder);
        firstInstallTimestamp = Builder.getFirstInstallTimestamp(builder);
        systemSavedTimestamp = Builder.getSystemSavedTimestamp(builder);
        previousInstallationId = Builder.getPreviousInstallationId(builder);
    }

    public static BackupDetectionEvent createNone() {
        return builder().withState("none").build();
    }

    /**
     * The error is stored as given, even null, while both timestamps and the previous installation
     * id stay null.
     */
    public static BackupDetectionEvent createError(Throwable error) {
        return builder().withState("error").withError(error).build();
    }

    public static Builder builder() {
        return new Builder();
    }

    public Throwable getError() {
        return error;
    }

    public Long getFirstInstallTimestamp() {
        return firstInstallTimestamp;
    }

    public String getPreviousInstallationId() {
        return previousInstallationId;
    }

    public String getState() {
        return state;
    }

    public Long getSystemSavedTimestamp() {
        return systemSavedTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BackupDetectionEvent that = (BackupDetectionEvent) o;

        // Each field is compared null-safely: two nulls match, and null against a non-null value
        // does not.
        if (state != null ? !state.equals(that.state) : that.state != null)
            return false;
        if (firstInstallTimestamp != null ? !firstInstallTimestamp.equals(that.firstInstallTimestamp) : that.firstInstallTimestamp != null)
            return false;
        if (systemSavedTimestamp != null ? !systemSavedTimestamp.equals(that.systemSavedTimestamp) : that.systemSavedTimestamp != null)
            return false;
        if (previousInstallationId != null ? !previousInstallationId.equals(that.previousInstallationId) : that.previousInstallationId != null)
            return false;
        // Throwable does not override equals, so two distinct exceptions with the same message
        // make the events unequal.
        return error != null ? error.equals(that.error) : that.error == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, with a multiplier of 31 and 0 for
        // null, so equal events always share a hash.
        int result = state != null ? state.hashCode() : 0;
        result = 31 * result + (firstInstallTimestamp != null ? firstInstallTimestamp.hashCode() : 0);
        result = 31 * result + (systemSavedTimestamp != null ? systemSavedTimestamp.hashCode() : 0);
        result = 31 * result + (previousInstallationId != null ? previousInstallationId.hashCode() : 0);
        result = 31 * result + (error != null ? error.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BackupDetectionEvent{" +
                "state='" + state + '\'' +
                ", firstInstallTimestamp=" + firstInstallTimestamp +
                ", systemSavedTimestamp=" + systemSavedTimestamp +
                ", previousInstallationId='" + previousInstallationId + '\'' +
                ", error=" + error +
                '}';
    }

    /**
     * Mutable collector; each with-method overwrites the earlier value and returns the same
     * builder for chaining, and the private constructor limits creation to builder().
     */
    public static class Builder {

        private String state;
        private Long firstInstallTimestamp;
        private Long systemSavedTimestamp;
        private String previousInstallationId;
        private Throwable error;

        private Builder() {
        }

        /**
         * Static accessors through which the outer constructor reads the builder's private fields.
         */
        public static String getState(Builder builder) {
            return builder.state;
        }

        public static Throwable getError(Builder builder) {
            return builder.error;
        }

        public static Long getFirstInstallTimestamp(Builder builder) {
            return builder.firstInstallTimestamp;
        }

        public static Long getSystemSavedTimestamp(Builder builder) {
            return builder.systemSavedTimestamp;
        }

        public static String getPreviousInstallationId(Builder builder) {
            return builder.previousInstallationId;
        }

        public Builder withFirstInstallTimestamp(Long firstInstallTimestamp) {
            this.firstInstallTimestamp = firstInstallTimestamp;
            return this;
        }

        public Builder withPreviousInstallationId(String previousInstallationId) {
            this.previousInstallationId = previousInstallationId;
            return this;
        }

        public Builder withError(Throwable error) {
            this.error = error;
            return this;
        }

        public BackupDetectionEvent build() {
            return new BackupDetectionEvent(this);
        }

        public Builder withSystemSavedTimestamp(Long systemSavedTimestamp) {
            this.systemSavedTimestamp = systemSavedTimestamp;
            return this;
        }

        public Builder withState(String state) {
            this.state = state;
            return this;
        }
    }
}
