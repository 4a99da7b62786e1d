/*
 * Records a BitmapCallback together with the maximum age and the timestamp given when it was
 * requested. The fields are set only in the constructor and have no setters. Equality and hashing
 * cover all three fields, so the same callback registered with a different age or timestamp counts
 * as a distinct entry in hash-based collections.
 */
package com.alvotia.core;

public class LocalizationListenerMetadata {

    private BitmapCallback localizationListener;
    private long maxAge;
    private long requestTimestamp;

    public LocalizationListenerMetadata(BitmapCallback localizationListener, long maxAge, long requestTimestamp) {
        this.localizationListener = localizationListener;
        this.maxAge = maxAge;
        this.requestTimestamp = requestTimestamp;
    }

    public BitmapCallback getLocalizationListener() {
        return localizationListener;
    }

    public long getMaxAge() {
        return maxAge;
    }

    public long getRequestTimestamp() {
        return requestTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocalizationListenerMetadata that = (LocalizationListenerMetadata) o;

        if (maxAge != that.maxAge) return false;
        if (requestTimestamp != that.requestTimestamp) return false;
        // A null callback equals only another null callback; when it is non-null, the callback's
        // own equals decides.
        return localizationListener != null ? localizationListener.equals(that.localizationListener) : that.localizationListener == null;
    }

    @Override
    public int hashCode() {
        int result = localizationListener != null ? localizationListener.hashCode() : 0;
        // Uses the same 31-multiplier scheme over the fields that equals compares, folding each
        // long by XORing its high and low words.
        result = 31 * result + (int) (maxAge ^ (maxAge >>> 32));
        result = 31 * result + (int) (requestTimestamp ^ (requestTimestamp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "LocalizationListenerMetadata{" +
                "localizationListener=" + localizationListener +
                ", maxAge=" + maxAge +
                ", requestTimestamp=" + requestTimestamp +
                '}';
    }
}
