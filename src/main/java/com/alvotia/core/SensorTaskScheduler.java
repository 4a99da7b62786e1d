package com.alvotia.core;

/**
 * Follows the app's foreground starts and stops as user sessions: when the app comes back after
 * more than the screen tracker's timeout, the last session is over and goes on the bus as a
 * SessionInfo.
 */
public class SensorTaskScheduler implements LifecycleListener2 {
    private final EventDispatcher2 eventDispatcher;
    private final SensorTaskStore store;
    private final ConfigStore config;

    public SensorTaskScheduler(EventDispatcher2 eventDispatcher, SensorTaskStore store, ConfigStore config) {
        this.eventDispatcher = eventDispatcher;
        this.store = store;
        this.config = config;
    }

    @Override
    public void onStart() {
        ScreenSession finished = store.begin(ScreenTrackerImpl.userSessionTimeout(config));
        if (finished != null) eventDispatcher.register(new SessionInfo(finished));
    }

    @Override
    public void onStop() {
        store.end();
    }
}
