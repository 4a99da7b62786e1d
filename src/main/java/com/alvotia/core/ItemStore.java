package com.alvotia.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Keyed event storage that also exposes summaries.
 */
public interface ItemStore {

    /**
     * Source-only marker for int flags; carries no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Flag {
    }

    int FLAG_ONE = 1;
    int FLAG_TWO = 2;
    int FLAG_THREE = 3;

    void addKeys(List<String> keys);
    void removeKeys(List<String> keys);
    void clear();
    int indexOf(Event event);

    List<Event> getAll();

    List<Event> getByKeys(List<String> keys);

    List<EventSummary> getSummaries();
}
