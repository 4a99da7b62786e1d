package com.alvotia.core;

/**
 * Upload endpoints of the analytics and critical-events log databases, on the same service as
 * the error notifier's (ServiceEndpoints).
 */
public final class LogEndpoints {

    /**
     * Holds only static endpoint factories and is never instantiated.
     */
    private LogEndpoints() {
    }

    /**
     * Builds a new RequestOptions on every call; the two endpoints differ only in their path.
     */
    public static RequestOptions getAnalyticsEndpoint() {
        return new RequestOptions(1, "https://service3.br.example/v1/analytics");
    }

    public static RequestOptions getCriticalEventsEndpoint() {
        return new RequestOptions(1, "https://service3.br.example/v1/critical_events");
    }
}
