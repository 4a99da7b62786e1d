package com.alvotia.core;

import com.alvotia.ConsentTypes;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * The user's consent: one status per consent type, the local opt-out and when it was decided.
 * Two consents are equal when their types and statuses are; matches compares the rest.
 */
public class Consent {
    private final Set<ConsentType> consents;
    private final Boolean localOptOut;
    private final Long timestamp;
    private final String timezone;

    public Consent(Set<ConsentType> consents) {
        // Opt-out, timestamp and timezone stay null; such a consent matches only another whose
        // three fields are also null.
        this(consents, null, null, null);
    }

    private Consent(Set<ConsentType> consents, Boolean localOptOut, Long timestamp, String timezone) {
        // Copied and wrapped, so later changes to the caller's set do not reach this consent.
        this.consents = Collections.unmodifiableSet(new HashSet<>(consents));
        this.localOptOut = localOptOut;
        this.timestamp = timestamp;
        this.timezone = timezone;
    }

    private static Consent decidedNow(Set<ConsentType> consents, Boolean localOptOut) {
        return new Consent(consents, localOptOut, System.currentTimeMillis(), TimeZone.getDefault().getID());
    }

    /**
     * The given types are given (explicitly when consent is required, else by terms) and the other
     * known types denied. Without types the consent is undecided (empty).
     */
    public static Consent create(Set<String> givenTypes, boolean consentRequired) {
        Set<ConsentType> consents = new HashSet<>();
        if (givenTypes != null) {
            // Every type in ALL gets a status, plus any extra given types; for example, given {A}
            // gives A a given status and denies every other type.
            Set<String> types = new HashSet<>(ConsentTypes.ALL);
            types.addAll(givenTypes);
            String given = consentRequired ? ConsentStatus.GIVEN_EXPLICIT : ConsentStatus.GIVEN_BY_TERMS;
            for (String type : types) {
                consents.add(new ConsentType(type, givenTypes.contains(type) ? given : ConsentStatus.DENIED));
            }
        }
        // Even an undecided consent is stamped with the current time and time zone.
        return decidedNow(consents, null);
    }

    /** Explicit consent for the types; without types, all of them when given, else undecided. */
    public static Consent fromTypes(Set<String> types, boolean given) {
        // Null types with given false pass null, which gives an undecided consent.
        return create(types != null ? types : given ? ConsentTypes.ALL : null, true);
    }

    /** The consent plus the types it has no status for yet, with the given status. */
    public static Consent merge(Consent consent, Set<String> types, String status) {
        Set<ConsentType> consents = new HashSet<>(consent.consents);
        Set<String> known = new HashSet<>();
        for (ConsentType c : consent.consents) {
            known.add(c.getType());
        }
        for (String type : types) {
            if (!known.contains(type)) {
                consents.add(new ConsentType(type, status));
            }
        }
        // Types already present keep their status, and the original timestamp is kept, so a merge
        // is not a new decision.
        return new Consent(consents, consent.localOptOut, consent.timestamp, consent.timezone);
    }

    public Consent withLocalOptOut(boolean optOut) {
        // The new timestamp makes matches fail unless it falls in the same millisecond, so setting
        // an unchanged opt-out still counts as a change.
        return decidedNow(consents, optOut);
    }

    public Boolean getLocalOptOut() {
        return localOptOut;
    }

    /** The types whose consent is given. */
    public Set<String> getConsentTypes() {
        Set<String> types = new HashSet<>();
        for (ConsentType c : consents) {
            if (c.isGiven()) {
                types.add(c.getType());
            }
        }
        return types;
    }

    public String getStatus(String type) {
        for (ConsentType c : consents) {
            if (c.getType().equals(type)) {
                return c.getStatus();
            }
        }
        // A type without an entry reports UNDEFINED, never null.
        return ConsentStatus.UNDEFINED;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getTimezone() {
        return timezone;
    }

    public Iterable<ConsentType> getConsents() {
        return consents;
    }

    public boolean isEmpty() {
        return consents.isEmpty();
    }

    /** Whether local opt-out, timestamp and timezone are the same as the other's. */
    public boolean matches(Consent other) {
        // String.valueOf lets null equal null; for example, two consents with null timestamps
        // match on that field.
        return other != null && String.valueOf(localOptOut).equals(String.valueOf(other.localOptOut))
                && String.valueOf(timestamp).equals(String.valueOf(other.timestamp))
                && String.valueOf(timezone).equals(String.valueOf(other.timezone));
    }

    @Override
    public boolean equals(Object o) {
        // Only the type/status pairs count; a re-stamped consent with the same pairs is equal but
        // does not match.
        return this == o || (o != null && getClass() == o.getClass() && consents.equals(((Consent) o).consents));
    }

    @Override
    public int hashCode() {
        return consents.hashCode();
    }

    @Override
    public String toString() {
        return "Consent{consents=" + consents + ", localOptOut=" + localOptOut + '}';
    }
}
