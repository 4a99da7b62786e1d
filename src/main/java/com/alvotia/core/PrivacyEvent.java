/*
 * Immutable value object that holds a consent status string, a Consent value and three nullable
 * Boolean flags. Callers fill a PrivacyEventBuilder with chained setters and call build. build
 * passes the builder to the constructor, which copies each field through the builder's static
 * accessors. Any field left unset stays null, and equals, hashCode and toString all treat null as
 * an ordinary value.
 */
package com.alvotia.core;

public class PrivacyEvent
        implements Marker {

    /**
     * All five fields are final and assigned only in the constructor.
     */
    private final String privacyConsentStatus;
    private final Consent userConsent;
    /**
     * These are boxed Booleans, so null is a third state next to true and false, and equals tells
     * the three apart.
     */
    private final Boolean remoteOptOut;
    private final Boolean sdkOptOut;
    private final Boolean privacyConsentRequired;

    /**
     * Values are copied at construction, so later setter calls on the same builder do not change
     * this event. A Consent object is shared by reference, not copied.
     */
    public PrivacyEvent(PrivacyEventBuilder builder) {
        privacyConsentStatus = PrivacyEventBuilder.getPrivacyConsentStatus(builder);
        userConsent = PrivacyEventBuilder.getUserConsent(builder);
        remoteOptOut = PrivacyEventBuilder.getRemoteOptOut(builder);
        sdkOptOut = PrivacyEventBuilder.getSdkOptOut(builder);
        privacyConsentRequired = PrivacyEventBuilder.getPrivacyConsentRequired(builder);
    }

    public String getPrivacyConsentStatus() {
        return privacyConsentStatus;
    }

    public Consent getUserConsent() {
        return userConsent;
    }

    public Boolean getRemoteOptOut() {
        return remoteOptOut;
    }

    public Boolean getSdkOptOut() {
        return sdkOptOut;
    }

    public Boolean getPrivacyConsentRequired() {
        return privacyConsentRequired;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain PrivacyEvent.
        if (o == null || getClass() != o.getClass()) return false;

        PrivacyEvent that = (PrivacyEvent) o;

        // For each field, two nulls count as equal and one null against a value counts as unequal.
        // The first differing field ends the comparison.
        if (privacyConsentStatus != null ? !privacyConsentStatus.equals(that.privacyConsentStatus) : that.privacyConsentStatus != null)
            return false;
        if (userConsent != null ? !userConsent.equals(that.userConsent) : that.userConsent != null) return false;
        if (remoteOptOut != null ? !remoteOptOut.equals(that.remoteOptOut) : that.remoteOptOut != null) return false;
        if (sdkOptOut != null ? !sdkOptOut.equals(that.sdkOptOut) : that.sdkOptOut != null) return false;
        return privacyConsentRequired != null ? privacyConsentRequired.equals(that.privacyConsentRequired) : that.privacyConsentRequired == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal events hash alike. A null field adds 0. For
        // example, with only sdkOptOut set to TRUE (hash 1231), the result is 31 * 1231 = 38161
        // after the last step.
        int result = privacyConsentStatus != null ? privacyConsentStatus.hashCode() : 0;
        result = 31 * result + (userConsent != null ? userConsent.hashCode() : 0);
        result = 31 * result + (remoteOptOut != null ? remoteOptOut.hashCode() : 0);
        result = 31 * result + (sdkOptOut != null ? sdkOptOut.hashCode() : 0);
        result = 31 * result + (privacyConsentRequired != null ? privacyConsentRequired.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The status string is wrapped in single quotes, so a null status prints as 'null'.
        return "PrivacyEvent{" +
                "privacyConsentStatus='" + privacyConsentStatus + '\'' +
                ", userConsent=" + userConsent +
                ", remoteOptOut=" + remoteOptOut +
                ", sdkOptOut=" + sdkOptOut +
                ", privacyConsentRequired=" + privacyConsentRequired +
                '}';
    }

    /**
     * Mutable and unvalidated. build can be called more than once, and each call returns a new
     * event holding the builder's current values.
     */
    public static class PrivacyEventBuilder {

        private String privacyConsentStatus;
        private Consent userConsent;
        private Boolean remoteOptOut;
        private Boolean sdkOptOut;
        private Boolean privacyConsentRequired;

        public PrivacyEvent build() {
            return new PrivacyEvent(this);
        }

        /**
         * These static accessors take the builder as an argument and are the constructor's only
         * route to the builder's private fields.
         */
        public static String getPrivacyConsentStatus(PrivacyEventBuilder builder) {
            return builder.privacyConsentStatus;
        }

        public static Consent getUserConsent(PrivacyEventBuilder builder) {
            return builder.userConsent;
        }

        public static Boolean getRemoteOptOut(PrivacyEventBuilder builder) {
            return builder.remoteOptOut;
        }

        public static Boolean getSdkOptOut(PrivacyEventBuilder builder) {
            return builder.sdkOptOut;
        }

        public static Boolean getPrivacyConsentRequired(PrivacyEventBuilder builder) {
            return builder.privacyConsentRequired;
        }

        /**
         * Each setter returns the same builder so calls can be chained before build.
         */
        public PrivacyEventBuilder setPrivacyConsentStatus(String privacyConsentStatus) {
            this.privacyConsentStatus = privacyConsentStatus;
            return this;
        }

        public PrivacyEventBuilder setUserConsent(Consent userConsent) {
            this.userConsent = userConsent;
            return this;
        }

        public PrivacyEventBuilder setRemoteOptOut(Boolean remoteOptOut) {
            this.remoteOptOut = remoteOptOut;
            return this;
        }

        public PrivacyEventBuilder setSdkOptOut(Boolean sdkOptOut) {
            this.sdkOptOut = sdkOptOut;
            return this;
        }

        public PrivacyEventBuilder setPrivacyConsentRequired(Boolean privacyConsentRequired) {
            this.privacyConsentRequired = privacyConsentRequired;
            return this;
        }
    }
}
