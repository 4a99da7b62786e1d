/*
 * Marker event carrying a changed Consent; equality and hashing delegate entirely to that Consent.
 */
package com.alvotia.core;

public class ConsentsChangedEvent implements Marker
{
    private final Consent consent;

    public ConsentsChangedEvent(Consent consent)
    {
        this.consent = consent;
    }

    public Consent getConsent()
    {
        return consent;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConsentsChangedEvent that = (ConsentsChangedEvent) o;

        // The consent must be non-null here and in hashCode, because both methods dereference it.
        return consent.equals(that.consent);
    }

    @Override
    public int hashCode()
    {
        return consent.hashCode();
    }

    @Override
    public String toString()
    {
        return "ConsentsChangedEvent{" +
                "consent=" + consent +
                '}';
    }
}
