package com.alvotia.core;

/**
 * Three fixed log database configurations, each with its own version and endpoint.
 */
public class LogDatabaseConfigs {
    private static final int ERROR_NOTIFIER_VERSION = 2;
    private static final int ANALYTICS_VERSION = 3;
    private static final int CRITICAL_EVENTS_VERSION = 1;

    /**
     * Endpoints are resolved once at class load and shared by every config built afterwards.
     */
    private static final RequestOptions errorNotifierEndpoint = ServiceEndpoints.createDefaultEndpoint();
    private static final RequestOptions analyticsEndpoint =  LogEndpoints.getAnalyticsEndpoint();
    private static final RequestOptions criticalEventsEndpoint = LogEndpoints.getCriticalEventsEndpoint();

    public static DatabaseConfig criticalEventsConfig() {
        return new DatabaseConfig.Builder()
                .setManagerId("InLocoMediaCriticalEventsLogs")
                .setDbName("InLocoMediaCriticalEventsDB")
                .setVersion(CRITICAL_EVENTS_VERSION)
                .setEndpoint(criticalEventsEndpoint)
                .build();
    }

    public static DatabaseConfig errorNotifierConfig() {
        return new DatabaseConfig.Builder()
                .setManagerId("InLocoErrorNotifierLogs")
                .setDbName("InLocoErrorNotifierDB")
                .setVersion(ERROR_NOTIFIER_VERSION)
                .setEndpoint(errorNotifierEndpoint)
                .build();
    }

    /**
     * This config uses the same string for manager id and database name, unlike the other two.
     */
    public static DatabaseConfig analyticsConfig() {
        return new DatabaseConfig.Builder()
                .setManagerId("InLocoMediaAnalyticsLogs")
                .setDbName("InLocoMediaAnalyticsLogs")
                .setVersion(ANALYTICS_VERSION)
                .setEndpoint(analyticsEndpoint)
                .build();
    }
}
