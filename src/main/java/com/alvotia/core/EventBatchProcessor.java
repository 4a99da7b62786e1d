package com.alvotia.core;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Turns a batch of events into the body of one upload, with data common to every record.
 */
public interface EventBatchProcessor {
    EventPayload process(List<Event> events) throws IOException;

    void addCommonData(Map<String, Serializable> data);
}
