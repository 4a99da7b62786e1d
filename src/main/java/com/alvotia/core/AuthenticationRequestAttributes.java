package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The event values of an authentication request; empty when there is no request data.
 */
public class AuthenticationRequestAttributes {
    private final AuthenticationRequestData data;

    public AuthenticationRequestAttributes(AuthenticationRequestData data) {
        this.data = data;
    }

    public Map<String, Serializable> toMap() {
        Map<String, Serializable> map = new HashMap<>();
        // A null request and null attributes both give an empty map. Entries are copied into a new
        // map, so changing the result leaves the request's map untouched.
        if (data != null && data.getAttributes() != null) {
            map.putAll(data.getAttributes());
        }
        return map;
    }
}
