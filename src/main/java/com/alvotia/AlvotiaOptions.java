package com.alvotia;

import java.util.Objects;

/**
 * The options the host app starts the SDK with, built with AlvotiaOptions.Builder.
 */
public final class AlvotiaOptions {

    private final String appId;
    private final boolean visitsEnabledByDefault;
    private final boolean screenTrackingEnabled;
    private final boolean privacyConsentRequired;
    private final boolean logEnabled;
    private final boolean backgroundWakeupEnabled;

    /**
     * Copies every builder value, so later builder calls never change an options object already
     * built.
     */
    private AlvotiaOptions(Builder builder) {
        appId = builder.appId;
        visitsEnabledByDefault = builder.visitsEnabledByDefault;
        screenTrackingEnabled = builder.screenTrackingEnabled;
        privacyConsentRequired = builder.privacyConsentRequired;
        logEnabled = builder.logEnabled;
        backgroundWakeupEnabled = builder.backgroundWakeupEnabled;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isVisitsEnabledByDefault() {
        return visitsEnabledByDefault;
    }

    public boolean isScreenTrackingEnabled() {
        return screenTrackingEnabled;
    }

    public boolean isPrivacyConsentRequired() {
        return privacyConsentRequired;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isBackgroundWakeupEnabled() {
        return backgroundWakeupEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlvotiaOptions)) return false;
        AlvotiaOptions other = (AlvotiaOptions) o;
        // The app id is compared null-safely and every flag must match. hashCode uses the same six
        // fields, so options that are equal also hash alike.
        return Objects.equals(appId, other.appId)
                && visitsEnabledByDefault == other.visitsEnabledByDefault
                && screenTrackingEnabled == other.screenTrackingEnabled
                && privacyConsentRequired == other.privacyConsentRequired
                && logEnabled == other.logEnabled
                && backgroundWakeupEnabled == other.backgroundWakeupEnabled;
    }

    @Override
    public int hashCode() {
        return Objects.hash(appId, visitsEnabledByDefault, screenTrackingEnabled,
                privacyConsentRequired, logEnabled, backgroundWakeupEnabled);
    }

    /** Unset options: visits and background wake-up on; screen tracking, consent and logs off. */
    public static final class Builder {
        /**
         * Has no default and stays null until set. build() accepts a null or empty app id without
         * complaint.
         */
        private String appId;
        private boolean visitsEnabledByDefault = true;
        private boolean screenTrackingEnabled;
        private boolean privacyConsentRequired;
        private boolean logEnabled;
        private boolean backgroundWakeupEnabled = true;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder visitsEnabledByDefault(boolean enabled) {
            this.visitsEnabledByDefault = enabled;
            return this;
        }

        public Builder screenTrackingEnabled(boolean enabled) {
            this.screenTrackingEnabled = enabled;
            return this;
        }

        public Builder privacyConsentRequired(boolean required) {
            this.privacyConsentRequired = required;
            return this;
        }

        public Builder logEnabled(boolean enabled) {
            this.logEnabled = enabled;
            return this;
        }

        public Builder backgroundWakeupEnabled(boolean enabled) {
            this.backgroundWakeupEnabled = enabled;
            return this;
        }

        /**
         * Does no validation. A setter called twice keeps its last value, and one builder can
         * build several equal options.
         */
        public AlvotiaOptions build() {
            return new AlvotiaOptions(this);
        }
    }
}
