package com.alvotia.core;

import com.alvotia.ConsentState;
import com.alvotia.ConsentTypes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the consent, the SDK opt-out (saved through OptionsManager) and the remote opt-out (from
 * the remote config's "opt_out"). A change is published as ConsentsChangedEvent or PrivacyDataEvent.
 */
public class ConsentManagerImpl implements ConsentManager {
    private final boolean consentRequired;
    private final EventHub eventDispatcher;
    private final OptionsManager optionsManager;
    private volatile Consent consent;
    private volatile boolean sdkOptOut;
    private volatile boolean remoteOptOut;
    private volatile Set<String> requiredTypes = ConsentTypes.ALL;

    private ConsentManagerImpl(ConsentManagerBuilder builder) {
        consentRequired = builder.privacyConsentRequired;
        consent = builder.consent;
        sdkOptOut = builder.optOut;
        eventDispatcher = builder.eventDispatcher;
        optionsManager = builder.optionsManager;
        // Remote opt-out starts from the stored flags; later values come through
        // setRemoteOptOutState.
        remoteOptOut = builder.featureFlags.getBoolean("opt_out", false);
    }

    @Override
    public String getConsentStatus() {
        // Order sets precedence: remote opt-out beats SDK opt-out, which beats not-required, even
        // when consent is granted.
        if (remoteOptOut) return ConsentValues.NOT_GIVEN_REMOTE;
        if (sdkOptOut) return ConsentValues.NOT_GIVEN_SDK;
        if (!consentRequired) return ConsentValues.NOT_REQUIRED;
        return isGranted() ? ConsentValues.GIVEN : ConsentValues.NOT_GIVEN;
    }

    @Override
    public boolean isSdkOptedOut() {
        return sdkOptOut;
    }

    @Override
    public Consent getConsentRecord() {
        return consent;
    }

    /** Opted out by the remote config. */
    @Override
    public boolean isOptedOut() {
        return remoteOptOut;
    }

    /** A forced call publishes the state even when it is unchanged. */
    @Override
    public synchronized void setOptOutState(boolean optOut, boolean forced) {
        if (forced || sdkOptOut != optOut) {
            sdkOptOut = optOut;
            // The value is saved before the event is published.
            optionsManager.setOptOut(optOut);
            // The published flag is true only when neither opt-out is set.
            eventDispatcher.register(new PrivacyDataEvent(!sdkOptOut && !remoteOptOut));
        }
    }

    @Override
    public synchronized void setRemoteOptOutState(boolean optOut, boolean forced) {
        if (forced || remoteOptOut != optOut) {
            remoteOptOut = optOut;
            // Remote opt-out is not saved; only the event is published.
            eventDispatcher.register(new PrivacyDataEvent(!sdkOptOut && !remoteOptOut));
        }
    }

    @Override
    public void setOptOut(boolean optOut) {
        setOptOutState(optOut, false);
    }

    @Override
    public void setConsentTypes(Set<String> consentTypes) {
        // The new consent carries a fresh timestamp, so it is published unless created in the same
        // millisecond.
        setConsent(Consent.create(consentTypes, consentRequired));
    }

    @Override
    public Set<String> getConsentTypes() {
        return consent.getConsentTypes();
    }

    @Override
    public void setRequiredTypes(Set<String> consentTypes) {
        // Copied, so the caller's later changes do not affect isGranted.
        requiredTypes = new HashSet<>(consentTypes);
    }

    @Override
    public void clearConsents() {
        // Stores an empty, undecided consent; with consent required, isGranted then fails unless
        // requiredTypes is empty.
        setConsent(Consent.create(null, consentRequired));
    }

    @Override
    public void setConsent(Consent consent) {
        setConsentWithFlag(consent, false);
    }

    /** A forced call publishes the consent even when it is unchanged. */
    @Override
    public synchronized void setConsentWithFlag(Consent consent, boolean forced) {
        // A change in the pairs or in opt-out, timestamp or timezone counts; with no consent held
        // yet, equals fails and the new consent is stored.
        if (forced || !consent.equals(this.consent) || !consent.matches(this.consent)) {
            this.consent = consent;
            optionsManager.setConsent(consent);
            eventDispatcher.register(new ConsentsChangedEvent(consent));
        }
    }

    /** Consent is not required, or every required type is given. */
    @Override
    public boolean isGranted() {
        // An empty required set is contained in any set, so it grants any consent.
        return !consentRequired || consent.getConsentTypes().containsAll(requiredTypes);
    }

    @Override
    public Map<String, ConsentState> getConsentStates(Set<String> consentTypes) {
        Map<String, ConsentState> states = new HashMap<>();
        for (String type : consentTypes) {
            // The upper-cased status must name a ConsentState constant, or valueOf throws
            // IllegalArgumentException.
            states.put(type, ConsentState.valueOf(consent.getStatus(type).toUpperCase(Locale.US)));
        }
        return states;
    }

    @Override
    public void setLocalOptOut(boolean optOut) {
        // Re-stamps the time, so the change is published even when the opt-out value is unchanged.
        setConsent(consent.withLocalOptOut(optOut));
    }

    @Override
    public void setRemoteOptOut(boolean optOut) {
        setRemoteOptOutState(optOut, false);
    }

    @Override
    public boolean isConsentRequired() {
        return consentRequired;
    }

    public static class ConsentManagerBuilder {
        private boolean privacyConsentRequired;
        private Consent consent;
        private boolean optOut;
        private EventHub eventDispatcher;
        private OptionsManager optionsManager;
        private ConfigStore featureFlags;

        public ConsentManagerBuilder withPrivacyConsentRequired(boolean privacyConsentRequired) {
            this.privacyConsentRequired = privacyConsentRequired;
            return this;
        }

        public ConsentManagerBuilder withConsent(Consent consent) {
            this.consent = consent;
            return this;
        }

        public ConsentManagerBuilder withOptOut(boolean optOut) {
            this.optOut = optOut;
            return this;
        }

        public ConsentManagerBuilder withEventDispatcher(EventHub eventDispatcher) {
            this.eventDispatcher = eventDispatcher;
            return this;
        }

        public ConsentManagerBuilder withOptionsManager(OptionsManager optionsManager) {
            this.optionsManager = optionsManager;
            return this;
        }

        public ConsentManagerBuilder withFeatureFlags(ConfigStore featureFlags) {
            this.featureFlags = featureFlags;
            return this;
        }

        /**
         * featureFlags must be set, because the constructor reads "opt_out" from it.
         */
        public ConsentManagerImpl build() {
            return new ConsentManagerImpl(this);
        }
    }
}
