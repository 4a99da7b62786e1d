package com.alvotia.core;

/**
 * Follows the app's foreground starts and stops as user sessions: when the app comes back after
 * more than the timeout, the last session is over and goes on the bus as a SessionInfo.
 */
public class SensorTaskScheduler implements LifecycleListener2 {
    static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000L;

    private final EventDispatcher2 eventDispatcher;
    private final SensorTaskStore store;

    public SensorTaskScheduler(EventDispatcher2 eventDispatcher, SensorTaskStore store) {
        this.eventDispatcher = eventDispatcher;
        this.store = store;
    }

    @Override
    public void onStart() {
        ScreenSession finished = store.begin(SESSION_TIMEOUT_MS);
        if (finished != null) eventDispatcher.register(new SessionInfo(finished));
    }

    @Override
    public void onStop() {
        store.end();
    }
}
