package com.alvotia.core;

import java.util.List;

/**
 * Several visits sent in one request.
 */
public class BulkVisitEvent {
    private final List<VisitEvent> events;

    public BulkVisitEvent(List<VisitEvent> events) {
        // The list is kept as given, not copied.
        this.events = events;
    }

    public List<VisitEvent> getEvents() {
        return events;
    }
}
