package com.alvotia.core;

import java.util.concurrent.TimeUnit;

/**
 * Manager id and periodic job descriptor of the device data upload (LocationCollectorListener).
 */
public final class LocationRequestConfig {
    public static final String MANAGER_ID = "DeviceDataManager";

    private static final long SEND_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(1);

    private LocationRequestConfig() {
    }

    /** The interval is "dvc_data_send_inter" when set. */
    public static AppInfo createRequestInfo(ConfigStore configStore) {
        return CollectorFactory.create("[Device Data Request]",
                SdkConstants.TokenPairsB.tokenNameOne, SdkConstants.TokenPairsB.tokenValueOne,
                SdkConstants.TokenPairsB.tokenNameTwo, SdkConstants.TokenPairsB.tokenValueTwo,
                configStore.getLong("dvc_data_send_inter", SEND_INTERVAL_MILLIS), TimeUnit.HOURS.toMillis(4), TimeUnit.HOURS.toMillis(2));
    }
}
