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
    private static final int MAX_RETRY_COUNT = 2;

    private CollectorFactory() {
    }

    public static AppInfo createForClient() {
        return create("[Error Notifier Request]", SdkConstants.SixTokenSet.tokenNameThree, SdkConstants.SixTokenSet.tokenValueThree,
                SdkConstants.SixTokenSet.tokenNameFour, SdkConstants.SixTokenSet.tokenValueFour);
    }

    public static AppInfo createForPrimarySession() {
        return create("[Events Request]", SdkConstants.SixTokenSet.tokenNameFive, SdkConstants.SixTokenSet.tokenValueFive,
                SdkConstants.SixTokenSet.tokenNameSix, SdkConstants.SixTokenSet.tokenValueSix);
    }

    public static AppInfo createForSecondarySession() {
        return create("[Critical Events Request]", SdkConstants.SixTokenSet.tokenNameOne, SdkConstants.SixTokenSet.tokenValueOne,
                SdkConstants.SixTokenSet.tokenNameTwo, SdkConstants.SixTokenSet.tokenValueTwo);
    }

    private static AppInfo create(String tag, String action, int jobId, String retryAction, int retryJobId) {
        return new AppInfo.Builder()
                .withAction(action)
                .withTag(tag)
                .withJobId(jobId)
                .withInterval(SEND_INTERVAL_MILLIS)
                .withFlexInterval(FLEX_MILLIS)
                .withRetryAction(retryAction)
                .withRetryTag(tag + " retry")
                .withRetryJobId(retryJobId)
                .withMaxRetries(MAX_RETRY_COUNT)
                .withRetryDelay(RETRY_DELAY_MILLIS)
                .withPersisted(true)
                .build();
    }
}
