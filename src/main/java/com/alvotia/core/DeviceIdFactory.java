package com.alvotia.core;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the app standby bucket and the app's own usage events from UsageStatsManager (API 28+);
 * below API 28, or without the service, both answers are null.
 */
public class DeviceIdFactory implements StandbyBucketSource {
    private final Context context;

    public DeviceIdFactory(Context context) {
        // Only the application context is kept, so a longer-lived instance never holds on to an
        // Activity or Service context.
        this.context = context.getApplicationContext();
    }

    private UsageStatsManager usageStats() {
        // The standby bucket and queryEventsForSelf need API 28, hence the version check before
        // the service is even looked up.
        return CoreUtils.isSdkAtLeast28() ? (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE) : null;
    }

    @Override
    public Integer getCurrentBucket() {
        UsageStatsManager usageStats = usageStats();
        return usageStats != null ? usageStats.getAppStandbyBucket() : null;
    }

    /**
     * Standby bucket changes are typed "standby_bucket_changed" and carry the new bucket; other
     * events are typed by their number and carry none.
     */
    @Override
    public List<BucketChange> getBucketChanges(long from, long to) {
        UsageStatsManager usageStats = usageStats();
        if (usageStats == null) {
            return null;
        }
        // Only this app's own events between from and to are returned. A null result leaves the
        // loop untouched and gives an empty list.
        UsageEvents events = usageStats.queryEventsForSelf(from, to);
        List<BucketChange> changes = new ArrayList<>();
        // One Event is reused. getNextEvent overwrites it, so each value is copied into a
        // BucketChange before the next call.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.getNextEvent(event)) {
            boolean bucketChange = event.getEventType() == UsageEvents.Event.STANDBY_BUCKET_CHANGED;
            changes.add(new BucketChange(
                    bucketChange ? "standby_bucket_changed" : String.valueOf(event.getEventType()),
                    event.getTimeStamp(),
                    bucketChange ? event.getAppStandbyBucket() : null));
        }
        // Empty when there were no events. Null only when the service is unavailable.
        return changes;
    }
}
