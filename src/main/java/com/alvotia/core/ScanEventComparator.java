package com.alvotia.core;

import java.util.Comparator;

/**
 * Comparator implementation that sorts the events by type priority and then by timestamp
 */
public class ScanEventComparator implements Comparator<VisitEvent> {

    /**
     * Types not listed get 0, so they sort before every known type.
     */
    private int priorityOf(VisitEvent event) {
        switch (event.getEventType()) {
            case "active_localization":
                return 1;
            case "departure":
                return 2;
            case "arrival":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Compares its two events for order.  Returns a negative integer, zero, or a positive integer
     * as the first event has lower, equal to, or greater priority than the second.
     *
     * @param lhs the first object to be compared.
     * @param rhs the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the first event has lower, equal
     * to, or greater priority than the second.
     */
    @Override
    public int compare(VisitEvent lhs, VisitEvent rhs) {
        // Orders by priority first, then by timestamp within equal priority; in ascending order,
        // arrivals come last.
        int lhsPriority = priorityOf(lhs);
        int rhsPriority = priorityOf(rhs);

        if (lhsPriority == rhsPriority) {
            // time comparison
            return MathUtils.compare(lhs.getTimestamp(), rhs.getTimestamp());
        } else {
            return MathUtils.compare(lhsPriority, rhsPriority);
        }
    }

}
