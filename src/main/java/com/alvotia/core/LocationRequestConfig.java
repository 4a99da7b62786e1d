package com.alvotia.core;

import java.util.concurrent.TimeUnit;

/**
 * Manager id and periodic job descriptor of the device data upload (LocationCollectorListener).
 */
public final class LocationRequestConfig {
    public static final String MANAGER_ID = "DeviceDataManager";

    private static final long SEND_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(1);
    private static final long FLEX_MILLIS = TimeUnit.HOURS.toMillis(4);
    private static final long RETRY_DELAY_MILLIS = TimeUnit.HOURS.toMillis(2);

    private LocationRequestConfig() {
    }

    /** The interval is "dvc_data_send_inter" when set. */
    public static AppInfo createRequestInfo(ConfigStore configStore) {
        return new AppInfo.Builder()
                .withAction(SdkConstants.TokenPairsB.tokenNameOne)
                .withTag("[Device Data Request]")
                .withJobId(SdkConstants.TokenPairsB.tokenValueOne)
                .withInterval(configStore.getLong("dvc_data_send_inter", SEND_INTERVAL_MILLIS))
                .withFlexInterval(FLEX_MILLIS)
                .withRetryAction(SdkConstants.TokenPairsB.tokenNameTwo)
                .withRetryTag("[Device Data Retry Request]")
                .withRetryJobId(SdkConstants.TokenPairsB.tokenValueTwo)
                .withMaxRetries(2)
                .withRetryDelay(RETRY_DELAY_MILLIS)
                .withPersisted(true)
                .build();
    }
}
