/*
 * Reports bucket history from a StandbyBucketSource as events on an EventHub; collection runs only
 * on SDK 28 and later. Between start and stop, each BucketChangedEvent makes it publish a
 * CurrentBucketEvent with the source's current bucket. startCollecting runs collectHistory on the
 * background executor, which picks a start day from stored preferences, fetches changes up to the
 * start of today, and emits one BucketHistoryEvent per whole day. StandbyBucketStore keeps the
 * last bucket, last reported day and last query end time between runs. The lastBucket field passes
 * the bucket after the final change from emitBucketEvents to the save that follows it.
 */
package com.alvotia.core;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class StandbyBucketTracker implements ResourceManager {
    private static final String LOG_TAG = LogTags.forClass(StandbyBucketTracker.class);

    /**
     * Used as a number of days: collection never starts more than 3 days before today.
     */
    public static final int RETRY_COUNT = 3;
    /**
     * Shared formatter for the yyyy-MM-dd day strings stored in preferences and placed in events.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private Integer lastBucket;

    private static final String TAG = "dp";

    private final Clock clock;
    private final EventHub eventBus;
    public Subscription<BucketChangedEvent> listener;
    private final StandbyBucketSource bucketHistory;
    public StandbyBucketStore preferences;

    public StandbyBucketTracker(Builder builder) {
        AppContext.setContext(Builder.getContext(builder));
        this.bucketHistory = Builder.getBucketStore(builder);
        this.clock = Builder.getClock(builder);
        this.eventBus = Builder.getEventBus(builder);
        this.preferences = new StandbyBucketStore(AppContext.getContext());
        // The subscription receives events only between start() and stop(), and each event
        // republishes the current bucket.
        this.listener = new Subscription<>(ConfigFlags.DEFAULT, TAG, new ChangeCallback<BucketChangedEvent>() {
            @Override
            public void onChange(BucketChangedEvent bucketChangedEvent) {
                onBucketChanged(StandbyBucketTracker.this);
            }
        });
    }

    private Calendar resolveStart(Calendar calendar) {
        Calendar startTime;
        String lastReported = preferences.getLastReportedDay();
        if (lastReported == null) {
            // On the first run it records the current bucket, yesterday as the last reported day
            // and now as the query end. It then returns today, so nothing is emitted.
            savePrefs(bucketHistory.getCurrentBucket(), formatDate(calendar), clock.getTimeMillis());
            startTime = calendar;
        } else {
            Calendar lastReportedDay = TimeUtils.parseCalendar(lastReported, DATE_FORMAT);
            // An unparsable stored day falls back to the minimum calendar, so the 3-day bound
            // wins.
            if (lastReportedDay == null) {
                lastReportedDay = TimeUtils.minCalendar();
            }
            Calendar nextReportDay = TimeUtils.addDays(lastReportedDay, 1);
            Calendar backThreeDays = TimeUtils.addDays(calendar, -RETRY_COUNT);
            // If the last reported day was five days ago, the next day is four days ago and the
            // bound is three days ago, so start is three days ago. If it was yesterday, start is
            // today and nothing is emitted.
            startTime = TimeUtils.laterOf(nextReportDay, backThreeDays);
        }
        return startTime;
    }

    private List<BucketChange> fetchBucketChanges(Calendar start, Calendar end) {
        // Starting at the later of the last query end and the start day skips changes that a
        // previous run already covered.
        long from = Math.max(preferences.getLastQueryEndTime(), start.getTimeInMillis());
        long to = end.getTimeInMillis();
        List<BucketChange> bucketChanges = bucketHistory.getBucketChanges(from, to);
        // A null result is passed up, so collectHistory emits and saves nothing and the same range
        // stays for the next run.
        if (bucketChanges == null) {
            return null;
        }
        return filterBucketChanges(bucketChanges);
    }

    private List<BucketChange> filterBucketChanges(List<BucketChange> bucketChanges) {
        List<BucketChange> result = new ArrayList<>();
        for (BucketChange change : bucketChanges) {
            if ("standby_bucket_changed".equals(change.getType())) {
                result.add(change);
            }
        }
        // emitBucketEvents walks this list once with one index and ends each day at the first
        // change past its limit, so it needs the list in ascending timestamp order.
        Collections.sort(result, new BucketChangeComparator());
        return result;
    }

    public static void onCollectRequested(StandbyBucketTracker tracker) {
        tracker.collectHistory();
    }

    public static void onBucketChanged(StandbyBucketTracker tracker) {
        tracker.publishCurrentBucket();
    }

    private void savePrefs(Integer bucketId, String date, long timestamp) {
        preferences.setLastStandbyBucket(bucketId);
        preferences.setLastReportedDay(date);
        preferences.setLastQueryEndTime(timestamp);
    }

    private void emitBucketEvents(Calendar start, Calendar end, List<BucketChange> bucketChanges) {
        // Each day's event reports the bucket in force at the start of that day, then takes the
        // day's last change as the next day's starting bucket.
        Integer currentBucket = preferences.getLastStandbyBucket();
        lastBucket = currentBucket;
        int iterator = 0;
        while (start.before(end)) {
            Calendar date = TimeUtils.addDays(start, 1);
            long changesLimit = date.getTimeInMillis();
            TreeMap<Integer, Integer> changes = new TreeMap<>();
            // Changes before the next day's start belong to the current day. The index carries
            // over, so each change is used once.
            while (iterator < bucketChanges.size()
                    && bucketChanges.get(iterator).getTimestamp() < changesLimit) {
                lastBucket = bucketChanges.get(iterator).getBucket();
                // Keys are rounded hours, so when several changes fall in one hour only the last
                // one is kept.
                changes.put(
                        TimeUtils.roundedHour(bucketChanges.get(iterator).getTimestamp()),
                        lastBucket
                );
                iterator++;
            }
            // Days with no changes still produce an event, with an empty change map.
            BucketHistoryEvent event = new BucketHistoryEvent.Builder()
                    .setBucketId(currentBucket)
                    .setDate(TimeUtils.formatCalendar(start, DATE_FORMAT))
                    .setChanges(changes)
                    .build();

            eventBus.register(event);
            currentBucket = lastBucket;
            start = date;
        }
    }

    private String formatDate(Calendar calendar) {
        // Names the day before the given one: the start of today becomes yesterday's yyyy-MM-dd
        // string.
        return TimeUtils.formatCalendar(TimeUtils.addDays(calendar, -1), DATE_FORMAT);
    }

    private void publishCurrentBucket() {
        Integer bucket = bucketHistory.getCurrentBucket();
        CurrentBucketEvent event = new CurrentBucketEvent(bucket);
        eventBus.register(event);
    }

    private void collectHistory() {
        if (!isEnabled()) {
            return;
        }
        Calendar today = TimeUtils.startOfDay(clock.getTimeMillis());
        Calendar startTime = resolveStart(today);
        // Only a start before today leaves at least one whole day to report.
        if (startTime.before(today)) {
            List<BucketChange> bucketChanges = fetchBucketChanges(startTime, today);
            if (bucketChanges != null) {
                emitBucketEvents(startTime, today, bucketChanges);
                // Records yesterday as reported and the start of today as the query end, so the
                // next run resumes from there.
                savePrefs(lastBucket, formatDate(today), today.getTimeInMillis());
            }
        }
    }

    @Override
    public void start() {
        eventBus.subscribe(BucketChangedEvent.class, listener);
    }

    @Override
    public void startCollecting() {
        // Collection runs off the calling thread, on the background executor, through the event
        // hub.
        eventBus.runWithCallback(
                TAG,
                AppExecutors.BACKGROUND,
                new Runnable() {
                    @Override
                    public void run() {
                        StandbyBucketTracker.onCollectRequested(StandbyBucketTracker.this);
                    }
                });
    }

    @Override
    public void stop() {
        eventBus.unsubscribe(BucketChangedEvent.class, listener);
    }

    public boolean isEnabled() {
        return CoreUtils.isSdkAtLeast28();
    }

    public static class Builder {
        private final Context context;
        private final EventHub eventBus;
        private StandbyBucketSource bucketStore;
        private Clock clock;

        /**
         * Context and event hub are required here. The clock and bucket source come only from the
         * setters and are read directly by collection and publishing.
         */
        public Builder(Context context, EventHub eventBus) {
            this.context = context;
            this.eventBus = eventBus;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static StandbyBucketSource getBucketStore(Builder builder) {
            return builder.bucketStore;
        }

        public static Clock getClock(Builder builder) {
            return builder.clock;
        }

        public static EventHub getEventBus(Builder builder) {
            return builder.eventBus;
        }

        public Builder setClock(Clock clock) {
            this.clock = clock;
            return this;
        }

        public Builder setBucketStore(StandbyBucketSource bucketStore) {
            this.bucketStore = bucketStore;
            return this;
        }

        public StandbyBucketTracker build() {
            return new StandbyBucketTracker(this);
        }
    }
}
