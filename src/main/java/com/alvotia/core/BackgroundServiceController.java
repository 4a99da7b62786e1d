package com.alvotia.core;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide switch of the SDK's background (visits) service.
 */
public final class BackgroundServiceController {
    private static final BackgroundServiceController INSTANCE = new BackgroundServiceController();

    private final AtomicBoolean started = new AtomicBoolean(false);

    private BackgroundServiceController() {
    }

    public static BackgroundServiceController getInstance() {
        return INSTANCE;
    }

    public void start() {
        started.set(true);
    }

    public void stop() {
        started.set(false);
    }

    public boolean isStarted() {
        return started.get();
    }
}
