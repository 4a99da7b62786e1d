package com.alvotia.core;

/**
 * Follows the app's foreground starts and stops as user sessions: when the app comes back after
 * more than the screen tracker's timeout, the last session is over and goes on the bus as a
 * SessionInfo.
 */
public class SensorTaskScheduler implements StartStopListener {
    private final EventHub eventDispatcher;
    private final SensorTaskStore store;
    private final ConfigStore config;

    public SensorTaskScheduler(EventHub eventDispatcher, SensorTaskStore store, ConfigStore config) {
        this.eventDispatcher = eventDispatcher;
        this.store = store;
        this.config = config;
    }

    @Override
    public void onStart() {
        // The timeout is the one the screen tracker uses, so both agree on where a session ends.
        ScreenSession finished = store.begin(ScreenTrackerImpl.userSessionTimeout(config));
        // The first start returns null and posts nothing, and so does a start that continues the
        // same session.
        if (finished != null) eventDispatcher.register(new SessionInfo(finished));
    }

    @Override
    public void onStop() {
        store.end();
    }
}
