package com.alvotia.core;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Identifies a visit event by a name-based UUID over its id, type and timestamp.
 */
public class PredictionHasher {

    private final String key;

    private PredictionHasher(String key) {
        this.key = key;
    }

    public static PredictionHasher from(VisitEvent event) {
        // Id, type and timestamp are joined by '|' and hashed to a version 3 (MD5) UUID, so equal
        // values always give equal keys.
        String text = event.getVisitId() + '|' + event.getEventType() + '|' + event.getTimestamp();
        return new PredictionHasher(UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString());
    }

    /** The hasher of a stored key. */
    public static PredictionHasher fromKey(String key) {
        // The key is not checked; equals compares it as plain text with keys made by from.
        return new PredictionHasher(key);
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PredictionHasher && key.equals(((PredictionHasher) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
