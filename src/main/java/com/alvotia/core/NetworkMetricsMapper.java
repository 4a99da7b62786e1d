/*
 * Flattens an ErrorResponse into a string-keyed map of network metrics, writing each optional
 * field only when it has a value.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NetworkMetricsMapper {

    public static Map<String, Serializable> toMetricsMap(ErrorResponse err) {

        Map<String, Serializable> map = new HashMap<>();

        // The timestamp is put unconditionally and skips the null filter that the other fields go
        // through.
        map.put("ts", err.getTimestamp());
        putIfNotNull(map, "service_url", err.getServiceUrl());
        putIfNotNull(map, "request_duration", err.getRequestDuration());
        putIfNotNull(map, "request_body_size", err.getRequestBodySize());
        putIfNotNull(map, "response_body_size", err.getResponseBodySize());
        putIfNotNull(map, "request_error", err.getRequestError());
        putIfNotNull(map, "request_error_message", err.getRequestErrorMessage());
        putIfNotNull(map, "status_code", err.getStatusCode());
        putIfNotNull(map, "connection_subtype", err.getConnectionSubtype());
        putIfNotNull(map, "connection_type", err.getConnectionType());
        putIfNotNull(map, "content_type", err.getContentType());
        putIfNotNull(map, "cached", err.getCached());

        return map;
    }

    /**
     * The keys passed in are literals, so in practice only the value check filters anything; a
     * null value means the key is left out rather than mapped to null.
     */
    private static void putIfNotNull(Map<String, Serializable> map, String key, Serializable value) {
        if (key != null && value != null) {
            map.put(key, value);
        }
    }
}
