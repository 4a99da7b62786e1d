/*
 * Decides when an irregularity bitmap is due and records it: it saves the bitmap with a timestamp
 * in the store, then registers the evidence on the worker. If the bitmap cache answers before the
 * timeout, a visit id is attached to that evidence. Bitmaps arrive in two ways: through the
 * BitmapGenerationEvent subscription, and through a periodic task that pulls evidence from the
 * event log on the background executor. start() wires both sources, but nothing is stored until
 * enable() sets active. The due check compares each bitmap with the last stored bitmap and
 * timestamp.
 */
package com.alvotia.core;

import java.util.concurrent.TimeUnit;

public class IrregularityTracker implements TrackerLifecycle {

    private static final boolean ENABLED                         = true;
    private static final long    ONE_MINUTE_MS                    = TimeUnit.MINUTES.toMillis(1);
    private static final long    ONE_DAY_MS                       = TimeUnit.DAYS.toMillis(1);
    private static final long    ONE_HOUR_MS                      = TimeUnit.HOURS.toMillis(1);

    private final IrregularityStore store;
    private final Clock clock;
    private final DataSender eventLog;
    private final RetryingTaskRunner scheduler;
    private final BitmapStore bitmapCache;
    /**
     * Passed to requestLocation as the time allowed for a visit answer; this and the next three
     * values use their defaults when no settings are given.
     */
    private final long changeRefreshInterval;
    private final long eventSendInterval;
    /**
     * Once this time has passed since the last save, any different bitmap is due.
     */
    private final long safetyEventSendInterval;
    /**
     * When true, a bitmap that adds bits the last one lacked is due at once, whatever the elapsed
     * time.
     */
    private final boolean bypassSafeEnabled;
    private final EventHub worker;
    /**
     * Set only in enable's background run and read by both bitmap sources, so nothing is saved
     * before enable.
     */
    public boolean active;
    public final RepeatableTask periodicTask;
    public final Subscription<BitmapGenerationEvent> sessionSubscriber;

    private IrregularityTracker(final Builder builder) {
        store = builder.store;
        clock = builder.clock;
        eventLog = builder.eventLog;
        scheduler = builder.scheduler;
        bitmapCache = builder.bitmapCache;
        changeRefreshInterval = (builder.settings != null)
            ? builder.settings.getLong("ib_change_refresh_inter", ONE_MINUTE_MS)
            : ONE_MINUTE_MS;
        eventSendInterval = (builder.settings != null)
            ? builder.settings.getLong("irr_event_send_inter", ONE_DAY_MS)
            : ONE_DAY_MS;
        safetyEventSendInterval = (builder.settings != null)
            ? builder.settings.getLong("irr_safety_event_send_inter", ONE_HOUR_MS)
            : ONE_HOUR_MS;
        bypassSafeEnabled = (builder.settings != null)
            ? builder.settings.getBoolean("irr_event_bypass_safe_en", true)
            : true;
        worker = builder.worker;
        active = false;

        // Each run ends with onTaskFinished, whether or not anything was stored, so the runner
        // always hears that the run completed.
        periodicTask = new RepeatableTask() {
            @Override
            public void execute() {
                worker.runWithCallback(IrregularityTracker.class.getSimpleName(), ConfigFlags.BACKGROUND, new Runnable() {
                    @Override
                    public void run() {
                        final IrregularityEvidence evidence = eventLog.getIrregularityEvidence();
                        if (active && isIrregularityDue(evidence.getBitmap())) {
                            storeIrregularity(evidence);
                        }
                        scheduler.onTaskFinished();
                    }
                });
            }
        };

        sessionSubscriber = new Subscription<>(
            ConfigFlags.BACKGROUND,
            IrregularityTracker.class.getSimpleName(),
            new ChangeCallback<BitmapGenerationEvent>() {
                @Override
                public void onChange(BitmapGenerationEvent event) {
                    // Event bitmaps go through the same active flag and due check as the periodic
                    // pull.
                    if (active && isIrregularityDue(event.getBitmap()))
                        storeIrregularity(new IrregularityEvidence(event.getBitmap(), event.getEvidence()));
                }
            });
    }

    private void storeIrregularity(final IrregularityEvidence evidence) {
        // The save comes before the visit lookup, so the next due check already sees this bitmap
        // and timestamp even if the lookup is still pending.
        store.saveIrregularity(evidence.getBitmap(), clock.getTimeMillis());
        bitmapCache.requestLocation(
                "irregularity_bitmap",
                new BitmapCallback() {
                    @Override
                    public void onTimeout() {
                        // On timeout the evidence is registered without a visit id.
                        worker.register(evidence);
                    }
                    @Override
                    public void onLocation(VisitEvent visitEvent) {
                        worker.register(new IrregularityEvidence(evidence.getBitmap(), evidence.getEvidence(), visitEvent.getVisitId()));
                    }
                },
                changeRefreshInterval);
    }

    /**
     * A missing timestamp or bitmap counts as due. With bypass on, a last bitmap of 5 (0101) and a
     * new one of 3 (0011) give 5|3 = 7 > 5, so the new one is due; a new one of 4 gives 5|4 = 5,
     * so it is not due on that ground. Past the safety interval, any differing bitmap is due. Past
     * the send interval, any bitmap is due, and so is any case where TimeUtils.isBefore reports
     * true for the stored timestamp and now.
     */
    private boolean isIrregularityDue(final long bitmap) {
        final Long lastTimestamp = store.getLastIrregularityTimestamp();
        final Long lastBitmap = store.getLastIrregularityBitmap();
        final long now = clock.getTimeMillis();
        // the new bitmap sets bits that the last stored one did not have
        final boolean bitmapUpdate = bypassSafeEnabled && lastBitmap != null && (lastBitmap | bitmap) > lastBitmap;

        return lastTimestamp == null || lastBitmap == null || bitmapUpdate
            || (TimeUtils.isExpired(lastTimestamp, now, safetyEventSendInterval) && lastBitmap != bitmap)
            || TimeUtils.isExpired(lastTimestamp, now, eventSendInterval)
            || TimeUtils.isBefore(lastTimestamp, now);
    }

    /**
     * The subscription and the runner start here, but both sources store nothing until enable has
     * set active.
     */
    @Override
    public void start() {
        worker.subscribe(BitmapGenerationEvent.class, sessionSubscriber);
        scheduler.setTask(periodicTask);
        scheduler.start();
    }

    @Override
    public void enable() {
        // The flag is set on the same background executor that the bitmap callbacks use.
        worker.runWithCallback(IrregularityTracker.class.getSimpleName(), ConfigFlags.BACKGROUND, new Runnable() {
            @Override
            public void run() {
                active = true;
                scheduler.schedule(false);
            }
        });
    }

    /**
     * settings is optional and falls back to the defaults; the other dependencies are used without
     * null checks.
     */
    public static class Builder {
        private Clock clock;
        private IrregularityStore store;
        private DataSender eventLog;
        private RetryingTaskRunner scheduler;
        private BitmapStore bitmapCache;
        private EventHub worker;
        private ConfigStore settings;

        public Builder withScheduler(RetryingTaskRunner scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public Builder withSettings(ConfigStore settings) {
            this.settings = settings;
            return this;
        }

        public Builder withClock(Clock clock) {
            this.clock = clock;
            return this;
        }

        public Builder withWorker(EventHub worker) {
            this.worker = worker;
            return this;
        }

        public Builder withEventLog(DataSender eventLog) {
            this.eventLog = eventLog;
            return this;
        }

        public Builder withStore(IrregularityStore store) {
            this.store = store;
            return this;
        }

        public Builder withBitmapCache(BitmapStore bitmapCache) {
            this.bitmapCache = bitmapCache;
            return this;
        }

        public IrregularityTracker build() {
            return new IrregularityTracker(this);
        }
    }
}
