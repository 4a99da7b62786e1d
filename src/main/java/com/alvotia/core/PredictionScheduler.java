/*
 * Schedules wake-up jobs for visit prediction in response to events from an event hub. onStart
 * subscribes five listeners and reloads the stored run timestamps. Broadcast, state-transition,
 * mode, limited-mode and connection events then drive handleAction, handleTrackingState,
 * updateSchedule, scheduleFromStore and disable. In transit or arrival states, the next job delay
 * grows with the number of recent runs, first linearly and then exponentially. Other states take a
 * delay from a RandomDelayScheduler seeded with times of day. Both delays are clamped to the
 * PredictionConfig's min and max delay, and run timestamps live in a min-heap mirrored to the
 * SensorStateStore.
 */
package com.alvotia.core;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class PredictionScheduler
        extends BaseModule
{

    public static final boolean DEFAULT_VISIT_PREDICTION_ENABLED = true;
    public static final boolean DEFAULT_WAKEUP_ALARM_ENABLED = true;
    public static final int DEFAULT_MAX_RUNS = 10;
    public static final int DEFAULT_EXPONENTIAL_THRESHOLD = 6;
    public static final int DEFAULT_TRANSIT_BACKOFF = 0;
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnlyMarker {}
    /**
     * The period given to every predictor job built in scheduleJob.
     */
    public static final long THIRTY_MINUTES_MS =
            TimeUnit.MINUTES.toMillis(30);
    /**
     * The default set handed to RandomDelayScheduler when the config has no "meaningful_times"
     * item set.
     */
    public static final Set<TimeOfDay> MEANINGFUL_TIMES = new HashSet<>(Arrays.asList(
            new TimeOfDay(12, 0),
            new TimeOfDay(12, 30),
            new TimeOfDay(13, 0)
    ));
    private static final String TAG = LogTags.forClass(
            PredictionScheduler.class);
    /**
     * JOB_ID_PREDICTOR is the only id this class schedules. The boot and recovery ids are only
     * passed to setRetryCount, in disable, onResume and cancelStaleJobs.
     */
    public static final int JOB_ID_PREDICTOR = 712634713;
    public static final int JOB_ID_BOOT = 5;
    public static final int JOB_ID_RECOVERY = 6;
    private final Clock clock;
    private final ConfigListener jobScheduler;
    private final ConsentManager networkState;
    private final PermissionState powerState;
    private final ConfigStore config;
    private final SensorStateStore store;
    public PredictionConfig schedule;
    public RandomDelayScheduler predictor;
    public ServiceLocationListenerAttributes<BroadcastEvent> locationSubscriber;
    public ServiceLocationListenerAttributes<StateTransitionEvent> visitSubscriber;
    public ServiceLocationListenerAttributes<ModeEvent> attributeSubscriber;
    public ServiceLocationListenerAttributes<LimitedModeEvent> resetSubscriber;
    public ServiceLocationListenerAttributes<ConnectionEvent> connectionSubscriber;
    /**
     * A min-heap of run timestamps in milliseconds, so peek returns the oldest. Its size is the
     * run count that computeBackoffInterval uses. The max_runs capacity is only an initial size,
     * and the queue grows past it.
     */
    public Queue<Long> runTimes;

    /**
     * The builder must have its config set before build, because this constructor reads config for
     * the item set and for max_runs. The clock, store and other collaborators are stored as given,
     * even if null. The application context is set before anything else runs.
     */
    private PredictionScheduler(final SchedulerBuilder builder)
    {
        super(SchedulerBuilder.settingsOf(builder));

        AppContext.setContext(SchedulerBuilder.contextOf(builder));
        this.clock = SchedulerBuilder.clockOf(builder);
        this.jobScheduler = SchedulerBuilder.jobSchedulerOf(builder);
        this.networkState = SchedulerBuilder.networkStateOf(builder);
        this.powerState = SchedulerBuilder.powerStateOf(builder);
        this.config = SchedulerBuilder.configOf(builder);
        this.store = SchedulerBuilder.storeOf(builder);
        this.schedule = createSchedule();
        this.predictor = new RandomDelayScheduler.Builder()
                .setClock(clock)
                .setTimes(config.getItemSet(
                        "meaningful_times",
                        MEANINGFUL_TIMES))
                .build();

        this.locationSubscriber = new ServiceLocationListenerAttributes<>(
                new ValueCallback<BroadcastEvent>(this)
                {
                    @Override
                    public void onValue(final BroadcastEvent event)
                    {
                        // Broadcasts are ignored while shouldUsePredictor is false, so no run is
                        // recorded and no wake-up event is published.
                        if (shouldUsePredictor())
                        {
                            handleAction(event.getAction());
                        }
                    }
                });
        this.visitSubscriber = new ServiceLocationListenerAttributes<>(
                new ValueCallback<StateTransitionEvent>(this)
                {
                    @Override
                    public void onValue(final StateTransitionEvent visit)
                    {
                        if (shouldUsePredictor())
                        {
                            handleTrackingState(visit.getCurrentState());
                        }
                    }
                });
        this.attributeSubscriber = new ServiceLocationListenerAttributes<>(
                new ValueCallback<ModeEvent>(this)
                {
                    @Override
                    public void onValue(final ModeEvent event)
                    {
                        // The cast throws ClassCastException if a ModeEvent of any other type
                        // reaches this listener.
                        updateSchedule(((PredictionModeEvent) event).getConfig());
                    }
                });
        this.resetSubscriber = new ServiceLocationListenerAttributes<>(
                new ValueCallback<LimitedModeEvent>(this)
                {
                    @Override
                    public void onValue(final LimitedModeEvent event)
                    {
                        scheduleFromStore();
                    }
                });
        this.connectionSubscriber = new ServiceLocationListenerAttributes<>(
                new ValueCallback<ConnectionEvent>(this)
                {
                    @Override
                    public void onValue(final ConnectionEvent event)
                    {
                        // Disables all jobs when prediction is no longer allowed or the connection
                        // is lost. A connected event with prediction allowed does nothing here and
                        // does not reschedule.
                        if (!shouldUsePredictor() || !event.isConnected())
                        disable();
                    }
                });
        this.runTimes = new PriorityQueue<>(
                config.getInt("max_runs",
                        DEFAULT_MAX_RUNS));
    }

    /**
     * With transit_backoff at 0 the delay is always the min delay. Otherwise it scales with the
     * run count, so 3 runs and a 5-minute minimum give 15 minutes, and 0 or negative runs use a
     * factor of 1.
     */
    private long getBackoffDelay(final int numRuns)
    {
        final int factor = numRuns <= 0 ? 1 : numRuns;
        return (config.getInt("transit_backoff",
                DEFAULT_TRANSIT_BACKOFF) == 0) ?
                schedule.getMinDelay() :
                factor * schedule.getMinDelay();
    }

    /**
     * Called only when numRuns is at least threshold, so the exponent is at least 1. With a
     * threshold of 6, 6 runs give 2 times the min delay and 8 runs give 8 times. The power is
     * computed as a double and cast to long.
     */
    private long getExponentialDelay(final int numRuns, final int threshold)
    {
        return schedule.getMinDelay() *
                ((long) Math.pow(2, numRuns - threshold + 1));
    }

    private void scheduleRun(final long timestamp)
    {
        // Pruning first keeps only unexpired runs before the new one is added, and the whole queue
        // is then written to the store.
        pruneExpiredRuns();
        this.runTimes.add(timestamp);
        this.store.setTimestamps(runTimes);
    }

    private void updateSchedule(final PredictionConfig schedule)
    {
        // An equal config changes nothing. A new one is replayed against the stored state only
        // when prediction is allowed and a state was stored; otherwise everything is disabled.
        if (!this.schedule.equals(schedule))
        {
            this.schedule = schedule;
            if (shouldUsePredictor())
            {
                final StateTransitionEvent initialState = this.store.getSettings();
                if (initialState != null)
                {
                    handleTrackingState(initialState.getCurrentState());
                }
            }
            else
            {
                disable();
            }
        }
    }

    private void handleTrackingState(final Snapshot state)
    {
        // Transit or arrival states schedule the predictor job with the run-count backoff. Any
        // other state starts a fresh schedule from the predicted delay.
        if (state.isTransit() || state.isArrival())
        {
            this.store.setSessionId("predictor");
            this.scheduleJob(computeBackoffInterval());
        }
        else
        {
            resetSchedule();
        }
    }

    /**
     * A null action is ignored. Only the three listed actions publish a WakeUpTriggerEvent, and
     * unmatched actions leave trigger as "unknown" and publish nothing.
     */
    private void handleAction(final String action)
    {
        if (action != null)
        {
            String trigger = "unknown";
            String alarmOrigin = null;
            // The event time comes from the injected clock, while scheduleRun below and isExpired
            // use System.currentTimeMillis.
            final long wakeupTimestamp = this.clock.getTimeMillis();

            switch (action)
            {
                // This is the same action string scheduleJob registers, so the predictor's own job
                // lands here and adds a run. That raises the count the next backoff is computed
                // from.
                case "com.inlocomedia.android.YX7U1M9MF8KLAKRJMY7A":
                    trigger = "alarm";
                    alarmOrigin = this.store.getSessionId();
                    scheduleRun(System.currentTimeMillis());
                    break;
                // Boot and recovery only call store.start() through clearStoredState, and leave
                // alarmOrigin null.
                case "android.intent.action.BOOT_COMPLETED":
                    trigger = "boot_completed";
                    clearStoredState();
                    break;
                case "com.inlocomedia.android.TZFJN0TP8SSVZ739B3I5":
                    trigger = "recovery_alarm";
                    clearStoredState();
                    break;
                default:
            }

            if (!trigger.equals("unknown"))
            {
                publish(new WakeUpTriggerEvent.Builder().setTriggerType(alarmOrigin)
                        .setTimestamp(wakeupTimestamp)
                        .setAlarmOrigin(trigger)
                        .build());
            }
        }
    }

    private boolean isExpired(final long runTime)
    {
        // A run is expired once it is older than the max delay. With a 60-minute max, a run from
        // 61 minutes ago is expired and one from 59 minutes ago is not.
        return runTime < System.currentTimeMillis() - this.schedule.getMaxDelay();
    }

    private void scheduleJob(final long execTimestamp)
    {
        final JobInfo.JobInfoBuilder builder = new JobInfo.JobInfoBuilder();
        // The same value is given as both min and max latency, together with the 30-minute period
        // and the flags from getWakeupFlags.
        builder.setId(JOB_ID_PREDICTOR)
                .setAction("com.inlocomedia.android.YX7U1M9MF8KLAKRJMY7A")
                .setTag(LocationIntents.describeAction("com.inlocomedia.android.YX7U1M9MF8KLAKRJMY7A"))
                .setPeriodMillis(THIRTY_MINUTES_MS)
                .setMinLatency(execTimestamp)
                .setMaxLatency(execTimestamp)
                .setReceiver(LocationReceiver.class)
                .setFlags(getWakeupFlags());

        // The job service class is set only on API level 26 and above. The built job is then
        // handed to jobScheduler.matchesFilter.
        if (CoreUtils.isSdkAtLeast26())
        {
            builder.setServiceClass(LocationReceiverJobService.class);
        }
        this.jobScheduler.matchesFilter(builder.build());
    }

    private boolean isDeviceIdle()
    {
        return this.powerState.isTrackingEnabled();
    }

    private void resetSchedule()
    {
        // Drops the in-memory run history, calls setRetryCount for the predictor id and
        // store.start(), and then schedules again.
        runTimes = new PriorityQueue<>(
                config.getInt("max_runs", DEFAULT_MAX_RUNS));
        this.jobScheduler.setRetryCount(JOB_ID_PREDICTOR);
        this.store.start();

        final long targetDelay = computeTargetDelay();
        // The session is "predictor" when the clamped delay equals the max delay, for example when
        // the predicted delay reached or passed it, and "meaningful_time" otherwise.
        this.store.setSessionId(
                (targetDelay == schedule.getMaxDelay()) ?
                        "predictor" :
                        "meaningful_time");
        scheduleJob(targetDelay);
    }

    private int getWakeupFlags()
    {
        // Returns 1 when wakeup_alarm_en is false and 0 when it is true, which is the default.
        return !this.config.getBoolean("wakeup_alarm_en",
                DEFAULT_WAKEUP_ALARM_ENABLED) ?
                1 :
                0;
    }

    private PredictionConfig createSchedule()
    {
        final PredictionConfig schedule = PredictionModeJson.fromConfig(this.config);
        // Falls back to a default PredictionConfig when the stored config yields null.
        return (schedule != null) ?
                schedule :
                new PredictionConfig();
    }

    private long computeTargetDelay()
    {
        final long nextDelayMillis = this.predictor.getNextDelay();
        // Clamps the predicted delay into [min, max]. With min 10 and max 60 minutes, a prediction
        // of 5 gives 10, 30 stays 30 and 90 gives 60.
        return Math.min(
                this.schedule.getMaxDelay(),
                Math.max(this.schedule.getMinDelay(), nextDelayMillis));
    }

    private long computeBackoffInterval()
    {
        long delay;

        final int runs = this.runTimes.size();
        final int maxRuns = this.config.getInt(
                "max_runs",
                DEFAULT_MAX_RUNS);

        // When the cap is reached, the wait lasts until the oldest run expires. For example, an
        // oldest run at 10:00 with a 60-minute max delay and a current time of 10:45 gives 15
        // minutes. The queue is not pruned here, so the result can be negative, and the clamp
        // below then raises it to the min delay.
        if (runs >= maxRuns)
        {
            delay = this.runTimes.peek() + this.schedule.getMaxDelay() -
                    System.currentTimeMillis();
        }
        else
        {
            final int threshold = this.config.getInt(
                    "exp_threshold",
                    DEFAULT_EXPONENTIAL_THRESHOLD);

            // For example, with a threshold of 6 and max_runs of 10, 2 runs use the linear backoff
            // and 7 runs use the exponential one.
            delay = (runs >= threshold) ?
                    getExponentialDelay(runs, threshold) :
                    getBackoffDelay(runs);
        }

        // If min is greater than max, the outer max makes min win.
        return Math.max(
                Math.min(this.schedule.getMaxDelay(), delay),
                this.schedule.getMinDelay());
    }

    private boolean shouldUsePredictor()
    {
        // All three must hold: the vp_en flag (default true), no SDK opt-out, and isDeviceIdle().
        return this.config.getBoolean("vp_en",
                DEFAULT_VISIT_PREDICTION_ENABLED) &&
                !this.networkState.isSdkOptedOut() &&
                isDeviceIdle();
    }

    private void scheduleFromStore()
    {
        if (shouldUsePredictor())
        {
            final StateTransitionEvent settings = this.store.getSettings();
            if (settings != null)
            {
                handleTrackingState(settings.getCurrentState());
            }
        }
        else
        {
            disable();
        }
    }

    private void pruneExpiredRuns()
    {
        // Polling from the head removes the oldest first, so stopping at the first unexpired run
        // leaves only unexpired runs behind it.
        while (!this.runTimes.isEmpty() && isExpired(this.runTimes.peek()))
        {
            this.runTimes.poll();
        }
    }

    public static void cancelStaleJobs()
    {
        // Does what disable does to the three job ids, but through the shared background scheduler
        // and without stopping the store. It does nothing when the BACKGROUND flag is off.
        if (ConfigFlags.BACKGROUND.isEnabled())
        {
            final ConfigListener jobScheduler = BackgroundServiceController.getJobScheduler();
            jobScheduler.setRetryCount(JOB_ID_PREDICTOR);
            jobScheduler.setRetryCount(JOB_ID_BOOT);
            jobScheduler.setRetryCount(JOB_ID_RECOVERY);
        }
    }

    private void clearStoredState()
    {
        this.store.start();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The five listeners stay subscribed until onStop. The empty queue made in the constructor
        // is then replaced with the store's pending timestamps.
        eventDispatcher.subscribe(
                PredictionModeEvent.class, this.attributeSubscriber);
        eventDispatcher.subscribe(BroadcastEvent.class, this.locationSubscriber);
        eventDispatcher.subscribe(
                StateTransitionEvent.class, this.visitSubscriber);
        eventDispatcher.subscribe(
                LimitedModeEvent.class, this.resetSubscriber);
        eventDispatcher.subscribe(
                ConnectionEvent.class, this.connectionSubscriber);

        this.runTimes = this.store.getPendingTimestamps();
    }

    public void disable()
    {
        // Calls setRetryCount for all three job ids and then stops the store.
        this.jobScheduler.setRetryCount(JOB_ID_PREDICTOR);
        this.jobScheduler.setRetryCount(JOB_ID_BOOT);
        this.jobScheduler.setRetryCount(JOB_ID_RECOVERY);
        this.store.stop();
    }

    @Override
    public void onResume()
    {
        // Publishes a request carrying the mode listener, then calls setRetryCount for the boot
        // and recovery ids, and disables everything if prediction is not allowed.
        publish(new VisitsModeRequest(this.attributeSubscriber));
        this.jobScheduler.setRetryCount(JOB_ID_BOOT);
        this.jobScheduler.setRetryCount(JOB_ID_RECOVERY);

        if (!shouldUsePredictor())
        {
            disable();
        }
    }

    @Override
    public void onStop()
    {
        eventDispatcher.unsubscribe(BroadcastEvent.class, this.locationSubscriber);
        eventDispatcher.unsubscribe(StateTransitionEvent.class, this.visitSubscriber);
        eventDispatcher.unsubscribe(PredictionModeEvent.class, this.attributeSubscriber);
        eventDispatcher.unsubscribe(LimitedModeEvent.class, this.resetSubscriber);
        eventDispatcher.unsubscribe(ConnectionEvent.class, this.connectionSubscriber);
        // The run history is cleared after unsubscribing, so no listener adds to it afterwards,
        // and release() then runs.
        this.runTimes.clear();
        release();
    }

    /**
     * The context and event hub are required up front, and the other collaborators are set through
     * chained setters that stay null if skipped. The static accessors let the private constructor
     * read these fields.
     */
    public static class SchedulerBuilder
    {

        private final Context context;
        private final EventHub settings;
        private Clock clock;
        private ConfigListener jobScheduler;
        private ConsentManager networkState;
        private PermissionState powerState;
        private ConfigStore config;
        private SensorStateStore store;

        public SchedulerBuilder(final Context context,
                                final EventHub settings)
        {
            super();
            this.context = context;
            this.settings = settings;
        }

        public static EventHub settingsOf(
                final SchedulerBuilder builder)
        {
            return builder.settings;
        }

        public static Context contextOf(final SchedulerBuilder builder)
        {
            return builder.context;
        }

        public static Clock clockOf(final SchedulerBuilder builder)
        {
            return builder.clock;
        }

        public static ConfigListener jobSchedulerOf(
                final SchedulerBuilder builder)
        {
            return builder.jobScheduler;
        }

        public static ConsentManager networkStateOf(
                final SchedulerBuilder builder)
        {
            return builder.networkState;
        }

        public static SensorStateStore storeOf(final SchedulerBuilder builder)
        {
            return builder.store;
        }

        public static PermissionState powerStateOf(
                final SchedulerBuilder builder)
        {
            return builder.powerState;
        }

        public static ConfigStore configOf(final SchedulerBuilder builder)
        {
            return builder.config;
        }

        public SchedulerBuilder setStore(final SensorStateStore store)
        {
            this.store = store;
            return this;
        }

        public SchedulerBuilder setConfig(final ConfigStore config)
        {
            this.config = config;
            return this;
        }

        public SchedulerBuilder setClock(final Clock clock)
        {
            this.clock = clock;
            return this;
        }

        public SchedulerBuilder setNetworkState(final ConsentManager networkState)
        {
            this.networkState = networkState;
            return this;
        }

        public SchedulerBuilder setJobScheduler(final ConfigListener jobScheduler)
        {
            this.jobScheduler = jobScheduler;
            return this;
        }

        public SchedulerBuilder setPowerState(final PermissionState powerState)
        {
            this.powerState = powerState;
            return this;
        }

        public PredictionScheduler build()
        {
            return new PredictionScheduler(this);
        }
    }
}
