package com.alvotia.core;

import android.content.Context;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Publishes a MeaningfulTimeEvent flagging whether the current clock time falls near one of the
 * configured times of day.
 */
public class MeaningfulTimesCollector extends BaseModule {

    private static final String LOG_TAG = LogTags.forClass(MeaningfulTimesCollector.class);
    /**
     * Fallback times used when the config store holds no "meaningful_times" entry.
     */
    private static final Set<TimeOfDay> meaningfulTimes;

    static {
        meaningfulTimes = new HashSet<>(Arrays.asList(
                new TimeOfDay(12, 0),
                new TimeOfDay(12, 30),
                new TimeOfDay(13, 0)
        ));
    }

    /**
     * Null until onStart() runs; onResume() before onStart() would fail when reading its times.
     */
    public RandomDelayScheduler meaningfulTimesTask;

    private final ConsentManager conditions;
    private final ConfigStore settings;
    private final Clock sensorSource;

    /**
     * Windows span 45 minutes before a time and 15 after: e.g. a time at 12:00 gives 11:15 to
     * 12:15.
     */
    public static final long SHORT_WINDOW_MILLIS = TimeUnit.MINUTES.toMillis(15); // 15 minutes
    public static final long LONG_WINDOW_MILLIS = TimeUnit.MINUTES.toMillis(30);  // 30 minutes

    public static class Builder {

        private final Context context;
        private final EventHub dispatcher;

        private ConsentManager consentManager;
        private ConfigStore configStore;
        private Clock clock;

        public Builder(Context context, EventHub dispatcher) {
            this.context = context;
            this.dispatcher = dispatcher;
        }

        public Builder setConfigStore(ConfigStore configStore) {
            this.configStore = configStore;
            return this;
        }

        public Builder setClock(Clock clock) {
            this.clock = clock;
            return this;
        }

        public Builder setConsentManager(ConsentManager consentManager) {
            this.consentManager = consentManager;
            return this;
        }

        public MeaningfulTimesCollector build() {
            return new MeaningfulTimesCollector(this);
        }
    }

    private MeaningfulTimesCollector(Builder builder) {
        super(builder.dispatcher);
        AppContext.setContext(builder.context);
        this.sensorSource = builder.clock;
        this.conditions = builder.consentManager;
        this.settings = builder.configStore;
    }

    private String formatDate(long timestamp) {
        return new Date(timestamp).toString();
    }

    /**
     * Duplicate timestamps collapse only if TimeRange defines equality; overlapping windows are
     * kept separately.
     */
    private Set<TimeRange> toWindows(Set<Long> timestamps) {
        Set<TimeRange> windows = new HashSet<>();
        for (long timestamp : timestamps) {
            windows.add(new TimeRange(
                    timestamp - SHORT_WINDOW_MILLIS - LONG_WINDOW_MILLIS,
                    timestamp + SHORT_WINDOW_MILLIS));
        }
        return windows;
    }

    /**
     * An empty window set always yields false, so the event reports 0.
     */
    private boolean isInAnyWindow(Set<TimeRange> windows, long timestamp) {
        for (TimeRange window : windows) {
            if (window.contains(timestamp)) {
                return true;
            }
        }
        return false;
    }

    private void reportMeaningfulTime() {
        // 1 when the current time falls inside the window around any meaningful time, 0 otherwise.
        int isMeaningful = isInAnyWindow(toWindows(meaningfulTimesTask.getTimesInMillis()),
                sensorSource.getTimeMillis()) ? 1 : 0;
        publish(new MeaningfulTimeEvent(isMeaningful));
    }

    private PredictionConfig loadState() {
        PredictionConfig state = PredictionModeJson.fromConfig(settings);
        return state != null ? state : new PredictionConfig();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The loaded config is not kept; only the load itself happens here.
        loadState();

        // Config times replace the built-in set rather than adding to it.
        meaningfulTimesTask = new RandomDelayScheduler.Builder()
                .setTimes(settings.getItemSet("meaningful_times", meaningfulTimes))
                .setClock(sensorSource)
                .build();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
        // Reporting happens only while the SDK is not opted out; otherwise refresh does nothing.
        if (!conditions.isSdkOptedOut()) {
            reportMeaningfulTime();
        }
    }

    @Override
    public void onDestroy() {
        release();
    }
}
