package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StandbyBucketTrackerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aBucketChangeYesterdayGivesOneHistoryEventForThatDay() throws Exception {
        Calendar today = TimeUtils.startOfDay(System.currentTimeMillis());
        Calendar yesterday = TimeUtils.addDays(today, -1);
        StandbyBucketStore store = new StandbyBucketStore(context);
        // The last reported day is two days back. Yesterday is then the only whole day left to
        // report, so exactly one history event is expected.
        store.setLastReportedDay(StandbyBucketTracker.DATE_FORMAT.format(TimeUtils.addDays(today, -2).getTime()));
        // The bucket held going into yesterday. The event reports it as its bucket id, with the
        // day's changes keyed by hour.
        store.setLastStandbyBucket(UsageStatsManager.STANDBY_BUCKET_ACTIVE);
        // Yesterday at 09:00 local time: the change should be filed under hour 9.
        Calendar nineOClock = TimeUtils.addDays(today, -1);
        nineOClock.set(Calendar.HOUR_OF_DAY, 9);
        long changedAt = nineOClock.getTimeInMillis();
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent()
                        .setPackage(context.getPackageName())
                        .setTimeStamp(changedAt)
                        .setEventType(UsageEvents.Event.STANDBY_BUCKET_CHANGED)
                        .setAppStandbyBucket(UsageStatsManager.STANDBY_BUCKET_RARE)
                        .build());

        EventDispatcher bus = new EventDispatcher(context);
        bus.flush();
        BlockingQueue<BucketHistoryEvent> history = new LinkedBlockingQueue<>();
        // Subscribed before the tracker starts, so its first event can't be missed.
        bus.subscribe(BucketHistoryEvent.class, new Subscription<BucketHistoryEvent>(AppExecutors.DEFAULT, "test", history::add));
        new StandbyBucketTracker.Builder(context, bus)
                .setBucketStore(new DeviceIdFactory(context))
                .setClock(new ServerTimeClock(context))
                .build()
                .startCollecting();

        // The tracker works off the test thread. Up to 5 s are allowed for the event.
        BucketHistoryEvent event = history.poll(5, TimeUnit.SECONDS);
        assertEquals(StandbyBucketTracker.DATE_FORMAT.format(yesterday.getTime()), event.getDate());
        assertEquals(Integer.valueOf(UsageStatsManager.STANDBY_BUCKET_ACTIVE), event.getBucketId());
        assertEquals(Collections.singletonMap(9, UsageStatsManager.STANDBY_BUCKET_RARE), event.getChanges());
        // Another 500 ms with nothing more shows the day was reported once, not once per change.
        assertNull(history.poll(500, TimeUnit.MILLISECONDS));
        // After reporting, the store holds the last bucket seen (RARE) as the starting point for
        // the next day.
        assertEquals(Integer.valueOf(UsageStatsManager.STANDBY_BUCKET_RARE), store.getLastStandbyBucket());
        // Removes the subscription, so the queue is no longer fed after the test.
        bus.clear();
    }
}
