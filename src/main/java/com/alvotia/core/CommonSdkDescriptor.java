package com.alvotia.core;

import java.util.Arrays;

/**
 * The common component: it keeps the event databases of LogDatabaseConfigs.
 */
public class CommonSdkDescriptor implements ComponentInfo {

    @Override
    public String getName() {
        return "common";
    }

    @Override
    public Iterable<String> getDatabaseNames() {
        // Order: critical events, error notifier, analytics.
        return Arrays.asList(LogDatabaseConfigs.criticalEventsConfig().getDbName(),
                LogDatabaseConfigs.errorNotifierConfig().getDbName(),
                LogDatabaseConfigs.analyticsConfig().getDbName());
    }
}
