package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Flat, nullable snapshot of a PrivacyEvent, stored as JSON or exposed as a map.
 */
public class ConsentStateModel implements JsonSerializable {
    public String consentStatus;
    public Boolean consentRequired;
    public Set<String> consentTypes;
    public Long consentTimestamp;
    public String consentTimezone;
    public Set<ConsentEntry> consents;
    public Boolean localOptOut;
    public Boolean remoteOptOut;
    public Boolean sdkOptOut;

    public ConsentStateModel() {}

    /**
     * Local opt-out, consent types, timestamp, timezone and consents are filled only when a user
     * consent is present; otherwise they stay null.
     */
    public ConsentStateModel(final PrivacyEvent consent) {
        this.consentStatus = consent.getPrivacyConsentStatus();
        this.consentRequired = consent.getPrivacyConsentRequired();
        this.remoteOptOut = consent.getRemoteOptOut();
        this.sdkOptOut = consent.getSdkOptOut();
        final com.alvotia.core.Consent userConsent = consent.getUserConsent();
        if (userConsent != null) {
            this.localOptOut = userConsent.getLocalOptOut();
            // Only the given types are kept here; denied types survive only in consents.
            this.consentTypes = userConsent.getConsentTypes();
            this.consentTimestamp = userConsent.getTimestamp();
            this.consentTimezone = userConsent.getTimezone();
            this.consents = new HashSet<>();
            for (final ConsentType c : userConsent.getConsents()) {
                this.consents.add(new ConsentEntry(c));
            }
        }
    }

    public ConsentStateModel(final JSONObject data) throws JsonParseException {
        // All fields start null, and keys absent from data leave them null.
        this();
        fromJson(data);
    }

    public Map<String, Serializable> toMap() {
        final Map<String, Serializable> map = new HashMap<>();
        MapUtils.put(map, "privacy_consent_status", consentStatus);
        MapUtils.put(map, "privacy_consent_required", consentRequired);
        MapUtils.put(map, "local_opt_out", localOptOut);
        MapUtils.put(map, "remote_opt_out", remoteOptOut);
        MapUtils.put(map, "sdk_opt_out", sdkOptOut);
        MapUtils.put(map, "consent_ts", consentTimestamp);
        MapUtils.put(map, "consent_tz", consentTimezone);
        if (consentTypes != null) {
            // The sets are copied, so the map does not share the live fields.
            map.put("consent_types", new HashSet<>(consentTypes));
        }
        // Each consent entry is flattened to its string value, so two entries with the same value
        // collapse into one.
        if (consents != null) {
            final HashSet<String> strings = new HashSet<>();
            for (final ConsentEntry e : consents) {
                strings.add(e.getValue());
            }
            map.put("consents", strings);
        }
        return map;
    }

    @Override
    public void fromJson(final JSONObject data) throws JsonParseException {
        ConsentJson.fromJson(this, data);
    }

    /**
     * Only the consents set is carried back into the user consent. Types, timestamp, timezone and
     * local opt-out are not restored.
     */
    public PrivacyEvent toConsent() {
        Set<ConsentType> types = null;
        if (consents != null) {
            types = new HashSet<>();
            for (final ConsentEntry e : consents) {
                types.add(e.toConsentType());
            }
        }
        com.alvotia.core.Consent userConsent = null;
        if (types != null) {
            userConsent = new Consent(types);
        }
        return new PrivacyEvent.PrivacyEventBuilder()
                .setPrivacyConsentStatus(consentStatus)
                .setPrivacyConsentRequired(consentRequired)
                .setUserConsent(userConsent)
                .setRemoteOptOut(remoteOptOut)
                .setSdkOptOut(sdkOptOut)
                .build();
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        return ConsentJson.toJson(this);
    }
}
