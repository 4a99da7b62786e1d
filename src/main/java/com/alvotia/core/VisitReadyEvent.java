/*
 * Marker event wrapping one VisitEvent; it equals another VisitReadyEvent only when the wrapped
 * events are equal or both null.
 */
package com.alvotia.core;

public class VisitReadyEvent implements Marker {

    private VisitEvent visitEvent;

    public VisitReadyEvent(VisitEvent visitEvent) {
        this.visitEvent = visitEvent;
    }

    public VisitEvent getEvent() {
        return visitEvent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // getClass comparison, so a subclass instance never equals this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VisitReadyEvent that = (VisitReadyEvent) o;

        return visitEvent != null
                ? visitEvent.equals(that.visitEvent)
                : that.visitEvent == null;
    }

    @Override
    public int hashCode() {
        // 0 for a null event keeps hashCode consistent with equals.
        return visitEvent != null
                ? visitEvent.hashCode()
                : 0;
    }

    @Override
    public String toString() {
        return "VisitReadyEvent{" +
                "visitEvent=" + visitEvent +
                '}';
    }
}
