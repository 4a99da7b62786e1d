package com.alvotia.core;

import java.util.concurrent.TimeUnit;

/**
 * Manager id and periodic job descriptor of the remote config fetch (SensorController).
 */
public final class SensorRequestConfig {
    public static final String MANAGER_ID = "RemoteConfigManager";

    /**
     * 12 h is 43,200,000 ms. A stored "rc_fetch_inter" value replaces it and is read each time
     * this is called.
     */
    private static final long FETCH_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(12);

    private SensorRequestConfig() {
    }

    /** The interval is "rc_fetch_inter" when set. */
    public static AppInfo createRequestInfo(ConfigStore configStore) {
        // The last two arguments are fixed at 2 h (7,200,000 ms) and 1 h (3,600,000 ms).
        return CollectorFactory.create("[Remote Config Request]",
                SdkConstants.PrimaryTokenPairs.firstTokenName, SdkConstants.PrimaryTokenPairs.firstTokenValue,
                SdkConstants.PrimaryTokenPairs.secondTokenName, SdkConstants.PrimaryTokenPairs.secondTokenValue,
                configStore.getLong("rc_fetch_inter", FETCH_INTERVAL_MILLIS), TimeUnit.HOURS.toMillis(2), TimeUnit.HOURS.toMillis(1));
    }
}
