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

    void removeIds(List<String> ids);
    void removeTypes(List<String> types);
    void clear();
    int insert(Event event);

    List<Event> getAll();

    List<Event> getByTypes(List<String> types);

    List<EventSummary> getSummaries();
}
