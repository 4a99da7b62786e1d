package com.alvotia.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks from AlarmEventScheduler's map the event to arm next and the events due at a wake-up.
 */
public class AlarmSelector {

    /** The event that triggers first, or null for an empty map. */
    public AlarmEvent select(Map<String, AlarmEvent> events) {
        AlarmEvent first = null;
        for (AlarmEvent event : events.values()) {
            // Strict less-than: among equal triggers, the first one met in map iteration order
            // wins.
            if (first == null || event.compareTo(first) < 0) {
                first = event;
            }
        }
        return first;
    }

    public List<AlarmEvent> selectDue(Map<String, AlarmEvent> events, long windowEnd) {
        List<AlarmEvent> due = new ArrayList<>();
        for (AlarmEvent event : events.values()) {
            // The window end is inclusive, so an event triggering exactly at windowEnd is due.
            if (event.getTriggerTime() <= windowEnd) {
                due.add(event);
            }
        }
        return due;
    }

    public void removeDispatched(Map<String, AlarmEvent> events, List<AlarmEvent> dispatched) {
        // AlarmEvent does not override equals, so only these same instances are removed, never an
        // equal-looking copy.
        events.values().removeAll(dispatched);
    }
}
