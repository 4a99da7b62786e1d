/*
 * Builds the AppInfo that schedules a persisted, repeating irregularity job and its retry job,
 * each with its own action, tag and job id. The interval is read from the config key
 * "irr_event_send_inter" and defaults to one day. Flex is four hours, with at most two retries
 * spaced two hours apart.
 */
package com.alvotia.core;

import java.util.concurrent.TimeUnit;

public class IrregularityManagerConfig {

    public static final String REQUEST_TAG = "[Irregularity Manager Request]";
    public static final String RETRY_REQUEST_TAG = "[Irregularity Manager Retry Request]";

    /**
     * Four hours, 14,400,000 ms, used as the flex interval.
     */
    private static final long SEND_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(4);
    /**
     * One day, 86,400,000 ms, used as the default repeat interval when the config has no value.
     */
    private static final long RETRY_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(1);
    /**
     * Two hours, 7,200,000 ms, used as the retry delay.
     */
    private static final long WAIT_MILLIS = TimeUnit.HOURS.toMillis(2);
    private static final int MAX_RETRY_COUNT = 2;

    public static String LOG_TAG = "IrregularityManager";

    /**
     * configProvider must be non-null; a stored "irr_event_send_inter" value replaces the one-day
     * default.
     */
    public static AppInfo buildRequest(ConfigStore configProvider) {
        return new AppInfo.Builder()
                .withAction("com.inlocomedia.android.common.FSK79Q1TSH601LPQL58G")
                .withTag(REQUEST_TAG)
                .withJobId(SdkConstants.SecondaryTokenPairs.firstTokenValue)
                .withInterval(configProvider.getLong("irr_event_send_inter", RETRY_INTERVAL_MILLIS))
                .withFlexInterval(SEND_INTERVAL_MILLIS)
                .withRetryAction("com.inlocomedia.android.common.DZ2T7Y3LPPGQ1WVN49J5")
                .withRetryTag(RETRY_REQUEST_TAG)
                .withRetryJobId(SdkConstants.SecondaryTokenPairs.secondTokenValue)
                .withMaxRetries(MAX_RETRY_COUNT)
                .withRetryDelay(WAIT_MILLIS)
                .withPersisted(true)
                .build();
    }
}
