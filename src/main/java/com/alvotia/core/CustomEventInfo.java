package com.alvotia.core;

import java.io.Serializable;
import java.util.Map;

/**
 * A host app's custom event: its name and optional properties.
 */
public class CustomEventInfo {
    private final String name;
    private final Map<String, Serializable> properties;

    public CustomEventInfo(String name, Map<String, Serializable> properties) {
        this.name = name;
        // Stored as given, not copied: later changes by the caller show through, and null stays
        // null.
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public Map<String, Serializable> getProperties() {
        return properties;
    }
}
