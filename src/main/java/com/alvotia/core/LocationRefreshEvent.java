/*
 * A Marker event that carries an optional trigger reason. Equality and hash code depend only on
 * that reason and treat null safely.
 */
package com.alvotia.core;

public class LocationRefreshEvent implements Marker
{
    private String triggerReason;

    /**
     * Leaves the reason null. Such an event equals any other event whose reason is null.
     */
    public LocationRefreshEvent() {}

    public LocationRefreshEvent(String triggerReason) {
        this.triggerReason = triggerReason;
    }

    public String getTriggerReason() {
        return triggerReason;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocationRefreshEvent that = (LocationRefreshEvent) o;

        // Two events with equal reasons are equal, and so are two events whose reasons are both
        // null.
        return triggerReason != null ? triggerReason.equals(that.triggerReason) : that.triggerReason == null;

    }

    @Override
    public int hashCode() {
        return triggerReason != null ? triggerReason.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "LocationRefreshEvent{" +
                "triggerReason='" + triggerReason + '\'' +
                '}';
    }
}
