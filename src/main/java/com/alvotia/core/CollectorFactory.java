package com.alvotia.core;

import java.util.concurrent.TimeUnit;

/**
 * Periodic job descriptors of the three log uploads: error notifier, events (primary session
 * channel) and critical events (secondary session channel), each with one retry job.
 */
public final class CollectorFactory {
    private static final long SEND_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(1);
    private static final long FLEX_MILLIS = TimeUnit.MINUTES.toMillis(15);
    private static final long RETRY_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(30);
    /**
     * Shared by all three uploads, each retried at most twice, 30 minutes apart.
     */
    private static final int MAX_RETRY_COUNT = 2;

    private CollectorFactory() {
    }

    public static AppInfo createForClient() {
        // The token names are the actions and the token values are the job ids, so each upload and
        // its retry use a separate pair.
        return create("[Error Notifier Request]", SdkConstants.SixTokenSet.tokenNameThree, SdkConstants.SixTokenSet.tokenValueThree,
                SdkConstants.SixTokenSet.tokenNameFour, SdkConstants.SixTokenSet.tokenValueFour, SEND_INTERVAL_MILLIS, FLEX_MILLIS, RETRY_DELAY_MILLIS);
    }

    public static AppInfo createForPrimarySession() {
        return create("[Events Request]", SdkConstants.SixTokenSet.tokenNameFive, SdkConstants.SixTokenSet.tokenValueFive,
                SdkConstants.SixTokenSet.tokenNameSix, SdkConstants.SixTokenSet.tokenValueSix, SEND_INTERVAL_MILLIS, FLEX_MILLIS, RETRY_DELAY_MILLIS);
    }

    public static AppInfo createForSecondarySession() {
        return create("[Critical Events Request]", SdkConstants.SixTokenSet.tokenNameOne, SdkConstants.SixTokenSet.tokenValueOne,
                SdkConstants.SixTokenSet.tokenNameTwo, SdkConstants.SixTokenSet.tokenValueTwo, SEND_INTERVAL_MILLIS, FLEX_MILLIS, RETRY_DELAY_MILLIS);
    }

    /** A persisted job with up to two retries; "[X Request]" has the retry tag "[X Retry Request]". */
    static AppInfo create(String tag, String action, int jobId, String retryAction, int retryJobId,
                          long interval, long flex, long retryDelay) {
        return new AppInfo.Builder()
                .withAction(action)
                .withTag(tag)
                .withJobId(jobId)
                .withInterval(interval)
                .withFlexInterval(flex)
                .withRetryAction(retryAction)
                .withRetryTag(tag.replace(" Request]", " Retry Request]"))
                .withRetryJobId(retryJobId)
                .withMaxRetries(MAX_RETRY_COUNT)
                .withRetryDelay(retryDelay)
                .withPersisted(true)
                .build();
    }
}
