package com.alvotia.core;

import java.io.Serializable;
import java.util.Map;

/**
 * What the host app tells about one authentication request.
 */
public class AuthenticationRequestData {
    private final Map<String, Serializable> attributes;

    /**
     * The map is kept as passed, so changes the caller makes later show here.
     */
    public AuthenticationRequestData(Map<String, Serializable> attributes) {
        this.attributes = attributes;
    }

    public Map<String, Serializable> getAttributes() {
        return attributes;
    }
}
