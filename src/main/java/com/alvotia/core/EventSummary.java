package com.alvotia.core;

/**
 * The row id and stored size of one queued event.
 */
public class EventSummary {

    private final String id;
    private final int byteSize;

    /**
     * Both values are kept as given; a size of zero or less is not rejected.
     */
    public EventSummary(String id, int byteSize) {
        this.id = id;
        this.byteSize = byteSize;
    }

    public String getId() {
        return id;
    }

    public int getByteSize() {
        return byteSize;
    }
}
