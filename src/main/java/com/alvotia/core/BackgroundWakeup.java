package com.alvotia.core;

import com.alvotia.AlvotiaOptions;

public class BackgroundWakeup {

    private static final boolean ENABLED = true;

    /**
     * Turns the LocationReceiver component on or off to match the current flags each time it runs.
     */
    public static void schedule(
            DeviceSettings deviceSettings,
            AlvotiaOptions options,
            ConfigStore configStore) {
        deviceSettings.setComponentEnabled(isEnabled(options, configStore), LocationReceiver.class);
    }

    /**
     * Both the app option and the remote flag must allow it; the remote flag defaults to true when
     * absent.
     */
    public static boolean isEnabled(AlvotiaOptions options, ConfigStore configStore) {
        return options.isBackgroundWakeupEnabled() &&
                configStore.getBoolean(
                        "background_wakeup_en",
                        ENABLED);
    }
}
