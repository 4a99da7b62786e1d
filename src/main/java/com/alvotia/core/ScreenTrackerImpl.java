package com.alvotia.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Follows the host's activities: the app is "FOREGROUND" while one is started, "BACKGROUND" after
 * the last stops. With screen tracking on, each resumed-to-paused activity is one screen view,
 * sent on the bus as a ScreenViewEvent with the user session it belongs to.
 */
public class ScreenTrackerImpl implements ScreenTracker, Application.ActivityLifecycleCallbacks {
    static final String FOREGROUND = "FOREGROUND";
    static final String BACKGROUND = "BACKGROUND";
    /** Time away after which a new user session starts; "user_session_timeout" overrides it. */
    private static final long USER_SESSION_TIMEOUT_MS = 30 * 60 * 1000L;

    private final ScreenClock screenClock;
    private final Clock clock;
    private final ConfigStore configStore;
    private final IdProvider idProvider;
    private final boolean screenTrackingEnabled;
    private final EventHub eventDispatcher;
    /**
     * Volatile, so a read on another thread sees the latest state.
     */
    private volatile String lastState;
    /**
     * Count of activities started and not yet stopped; going from 0 to 1 means foreground.
     */
    private int startedActivities;
    private String userSessionId;
    private long userSessionStart;
    private String screenId;
    private long screenStart;
    private long screenStartElapsed;

    private ScreenTrackerImpl(ScreenTrackerBuilder builder) {
        screenClock = builder.screenClock;
        clock = builder.keyValueStore;
        configStore = builder.configStore;
        idProvider = builder.deviceIdProvider;
        screenTrackingEnabled = builder.debugEnabled;
        eventDispatcher = builder.eventDispatcher;
        Context application = builder.context.getApplicationContext();
        // Only an Application context takes the lifecycle callbacks; with any other context no
        // state is tracked and getLastState stays null.
        if (application instanceof Application) {
            ((Application) application).registerActivityLifecycleCallbacks(this);
        }
    }

    static long userSessionTimeout(ConfigStore configStore) {
        return configStore.getLong("user_session_timeout", USER_SESSION_TIMEOUT_MS);
    }

    @Override
    public String getLastState() {
        return lastState;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) setState(FOREGROUND);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop with no start seen (count already 0) is ignored, so the count never goes
        // negative.
        if (startedActivities > 0 && --startedActivities == 0) setState(BACKGROUND);
    }

    /** The app state goes on the bus (DrmEvent) for the parts that follow it, such as permissions. */
    private void setState(String state) {
        lastState = state;
        eventDispatcher.register(new DrmEvent(state));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        long now = clock.getTimeMillis();
        // The timeout is read on every resume, so a changed value applies at once.
        String sessionId = idProvider.userSessionId(now, userSessionTimeout(configStore));
        // A new id starts a new user session; the same id keeps the first start time.
        if (!sessionId.equals(userSessionId)) {
            userSessionId = sessionId;
            userSessionStart = now;
        }
        screenId = idProvider.newId();
        screenStart = now;
        // The elapsed-realtime reading keeps the measured length free of wall-clock jumps.
        screenStartElapsed = screenClock.elapsed();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A pause with no resume seen since the last pause sends nothing.
        if (screenId == null) return;
        // Example: screenStart 1,000,000 with elapsed 5,000 at resume and 65,000 at pause gives
        // end = 1,060,000.
        long end = screenStart + screenClock.elapsed() - screenStartElapsed;
        // Marked seen whether or not screen views are sent.
        idProvider.markSeen(end);
        if (screenTrackingEnabled) {
            eventDispatcher.register(new ScreenViewEvent(
                    new ScreenSession(screenId, activity.getClass().getSimpleName(), screenStart, end),
                    new ScreenSession(userSessionId, userSessionStart, end)));
        }
        // Cleared so a second pause without a resume is ignored.
        screenId = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static class ScreenTrackerBuilder {
        private Context context;
        private ScreenClock screenClock;
        private Clock keyValueStore;
        private ConfigStore configStore;
        private IdProvider deviceIdProvider;
        private boolean debugEnabled;
        private EventHub eventDispatcher;

        public ScreenTrackerBuilder withContext(Context context) { this.context = context; return this; }
        public ScreenTrackerBuilder withScreenClock(ScreenClock screenClock) { this.screenClock = screenClock; return this; }
        public ScreenTrackerBuilder withKeyValueStore(Clock keyValueStore) { this.keyValueStore = keyValueStore; return this; }
        public ScreenTrackerBuilder withConfigStore(ConfigStore configStore) { this.configStore = configStore; return this; }
        public ScreenTrackerBuilder withDeviceIdProvider(IdProvider deviceIdProvider) { this.deviceIdProvider = deviceIdProvider; return this; }
        /** Whether screen views are sent (the host's screen tracking option). */
        public ScreenTrackerBuilder withDebugEnabled(boolean debugEnabled) { this.debugEnabled = debugEnabled; return this; }
        public ScreenTrackerBuilder withEventDispatcher(EventHub eventDispatcher) { this.eventDispatcher = eventDispatcher; return this; }

        public ScreenTrackerImpl build() {
            return new ScreenTrackerImpl(this);
        }
    }
}
