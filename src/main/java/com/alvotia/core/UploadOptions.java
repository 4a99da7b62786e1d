package com.alvotia.core;

/**
 * How one event is uploaded: persisted in the store first, or only sent.
 */
public class UploadOptions {
    private final boolean persist;

    /**
     * The value is copied at build time, so later builder calls do not change a built instance.
     */
    private UploadOptions(Builder builder) {
        this.persist = builder.persist;
    }

    public boolean isPersist() {
        return persist;
    }

    public static class Builder {
        /**
         * Defaults to false, so without withPersist the event is only sent, not stored.
         */
        private boolean persist;

        public Builder withPersist(boolean persist) {
            this.persist = persist;
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions(this);
        }
    }
}
