package com.alvotia.core;

import java.util.concurrent.TimeUnit;

/**
 * Manager id and periodic job descriptor of the remote config fetch (SensorController).
 */
public final class SensorRequestConfig {
    public static final String MANAGER_ID = "RemoteConfigManager";

    private static final long FETCH_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(12);
    private static final long FLEX_MILLIS = TimeUnit.HOURS.toMillis(2);
    private static final long RETRY_DELAY_MILLIS = TimeUnit.HOURS.toMillis(1);

    private SensorRequestConfig() {
    }

    /** The interval is "rc_fetch_inter" when set. */
    public static AppInfo createRequestInfo(ConfigStore configStore) {
        return new AppInfo.Builder()
                .withAction(SdkConstants.PrimaryTokenPairs.firstTokenName)
                .withTag("[Remote Config Request]")
                .withJobId(SdkConstants.PrimaryTokenPairs.firstTokenValue)
                .withInterval(configStore.getLong("rc_fetch_inter", FETCH_INTERVAL_MILLIS))
                .withFlexInterval(FLEX_MILLIS)
                .withRetryAction(SdkConstants.PrimaryTokenPairs.secondTokenName)
                .withRetryTag("[Remote Config Retry Request]")
                .withRetryJobId(SdkConstants.PrimaryTokenPairs.secondTokenValue)
                .withMaxRetries(2)
                .withRetryDelay(RETRY_DELAY_MILLIS)
                .withPersisted(true)
                .build();
    }
}
