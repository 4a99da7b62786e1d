package com.alvotia.core;

import java.io.Serializable;
import java.util.Map;

/**
 * The parameters about the user and device that requests carry; equal when their values are.
 */
public class UserRequestParams implements Serializable {

    private static final long serialVersionUID = 2204178745210934178L;

    private final Map<String, Serializable> values;

    public UserRequestParams(Map<String, Serializable> values) {
        // The map is held, not copied. Changing it later changes equality and hash, so it must not
        // be mutated while it serves as a hash key.
        this.values = values;
    }

    public Map<String, Serializable> getValues() {
        return values;
    }

    @Override
    public boolean equals(Object o) {
        // values must be non-null, or equals and hashCode throw.
        return o instanceof UserRequestParams && values.equals(((UserRequestParams) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
