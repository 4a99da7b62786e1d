/*
 * Keeps a persisted map of pending detection alarms and arms a single AlarmManager alarm, on the
 * elapsed-realtime clock, for whichever event the selector picks next. schedule, cancel and
 * cancelAll edit the in-memory map, pass the whole map to DbAlarmStore, then call scheduleNext.
 * onAlarmTriggered reloads the map from the store, broadcasts each event the selector finds due
 * within a five-minute lookahead to its detection's receiver, re-adds repeating ones and re-arms.
 * The map starts empty and is filled from the store only by load or onAlarmTriggered. The store
 * also keeps the trigger time of the armed alarm, so scheduleNext can skip re-arming an unchanged
 * alarm.
 */
package com.alvotia.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class AlarmEventScheduler {

    private static final String TAG = LogTags.forClass(AlarmEventScheduler.class);

    /**
     * Type 0 is mapped by toAlarmType to a wakeup alarm.
     */
    public static final int DEFAULT_TYPE = 0;

    /**
     * onAlarmTriggered passes now plus this window (300000 ms) to selectDue, so events due shortly
     * after the alarm can be dispatched in the same pass.
     */
    public static final long LOOKAHEAD_MILLIS = TimeUnit.MINUTES.toMillis(5);

    @Guarded
    private static final AtomicReference<AlarmEventScheduler> INSTANCE = new AtomicReference<>();

    private final AlarmSelector selector;
    /**
     * Keyed by event id; cancel and isScheduled look ids up as the decimal string of a detection
     * id. load and onAlarmTriggered replace the whole map.
     */
    public Map<String, AlarmEvent> events;
    /**
     * Read when arming, and it only takes effect on SDK 23 and later, where setAndAllowWhileIdle
     * is used.
     */
    public AtomicBoolean allowWhileIdle;
    public DbAlarmStore store;

    /**
     * Lazily creates the shared instance; compareAndSet keeps only the first one stored if two
     * threads race, and the context is ignored once an instance exists. A losing thread's
     * constructor has still run, including AppContext.setContext.
     */
    public static AlarmEventScheduler getInstance(Context context) {
        AlarmEventScheduler instance = INSTANCE.get();
        if (instance == null) {
            INSTANCE.compareAndSet(null, new AlarmEventScheduler(context));
            instance = INSTANCE.get();
        }
        return instance;
    }

    private AlarmEventScheduler(Context context) {
        AppContext.setContext(context);
        store = new DbAlarmStore(context);
        selector = new AlarmSelector();
        events = new HashMap<>();
        allowWhileIdle = new AtomicBoolean();
    }

    private void onNextAlarmSet(long triggerTime, long timestamp) {
    }

    private void onEventScheduled(AlarmEvent event) {
    }

    /**
     * Type 1 gives a non-wakeup ELAPSED_REALTIME alarm, and every other value gives
     * ELAPSED_REALTIME_WAKEUP. Both use the SystemClock.elapsedRealtime base that trigger times
     * are computed in.
     */
    private int toAlarmType(int type) {
        if (type != 1) {
            return AlarmManager.ELAPSED_REALTIME_WAKEUP;
        }
        return AlarmManager.ELAPSED_REALTIME;
    }

    private void cancelAlarm() {
        AlarmManager alarmManager = getAlarmManager();
        PendingIntent pendingIntent = createPendingIntent();
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        // Resetting the stored trigger time to 0 lets scheduleNext arm a later alarm even when its
        // trigger time equals the one just cancelled.
        store.setNextAlarmTimestamp(0);
    }

    public static void reset(Context context) {
        AlarmEventScheduler scheduler = getInstance(context);
        scheduler.store.clearAlarms();
        scheduler.events.clear();
    }

    /**
     * Sends an explicit broadcast, limited to this app's package, to the detection's receiver
     * class with its action. The extras carry the event's wall-clock timestamp and an "alarm"
     * trigger type.
     */
    private void dispatchAlarm(AlarmEvent event) {
        Detection detection = event.getDetection();
        Intent intent = new Intent(AppContext.getContext(), detection.getReceiver());
        intent.setAction(detection.getAction());
        intent.setPackage(AppContext.getContext().getPackageName());
        intent.putExtra("com.inlocomedia.android.core.schedulers.EXTRA_ORIGINAL_TIMESTAMP", event.getTimestamp());
        intent.putExtra("com.inlocomedia.android.core.schedulers.EXTRA_TRIGGER_TYPE", "alarm");
        if (detection.getExtras() != null)
            intent.putExtras(BundleConverter.toBundle(detection.getExtras()));
        AppContext.getContext().sendBroadcast(intent);
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) AppContext.getContext().getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent createPendingIntent() {
        Intent intent = new Intent(AppContext.getContext(), AlarmHelperReceiver.class);
        intent.setAction("com.inlocomedia.android.core.AlarmTriggeredEvent");
        intent.setPackage(AppContext.getContext().getPackageName());
        // Each call builds the same intent with the same request code, so every call resolves to
        // one shared PendingIntent. Setting an alarm with it replaces any earlier alarm, and
        // cancelAlarm can match it.
        return PendingIntent.getBroadcast(
                AppContext.getContext(),
                0x63,
                intent,
                PendingIntentUtils.resolveFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Arms the alarm for the selector's chosen event, or cancels it when no event is chosen. Must
     * run under the instance lock, because every caller is synchronized.
     */
    private void scheduleNext() {
        AlarmEvent event = selector.select(events);
        if (event == null) {
            cancelAlarm();
        } else {
            long triggerTime = event.getTriggerTime();
            long timestamp = event.getTimestamp();
            // A trigger time equal to the stored one means this exact alarm is already armed, so
            // nothing is registered again.
            if (store.getNextAlarmTimestamp() == triggerTime)
                return;
            // An event already in the past is dropped and persisted, and selection repeats on the
            // remaining map, so only future events reach AlarmManager.
            if (triggerTime < SystemClock.elapsedRealtime()) {
                events.remove(event.getId());
                store.setAlarmMap(events);
                scheduleNext();
                return;
            }
            AlarmManager alarmManager = getAlarmManager();
            if (alarmManager != null) {
                // setAndAllowWhileIdle exists from SDK 23. Older devices, or a cleared flag, use
                // plain set, which the system may defer while the device is idle.
                if (allowWhileIdle.get() && CoreUtils.isSdkAtLeast23()) {
                    alarmManager.setAndAllowWhileIdle(toAlarmType(event.getType()), triggerTime, createPendingIntent());
                } else {
                    alarmManager.set(toAlarmType(event.getType()), triggerTime, createPendingIntent());
                }
                // The trigger time is recorded only after arming. When getAlarmManager returns
                // null nothing is stored, so the next call tries again.
                store.setNextAlarmTimestamp(triggerTime);
                onNextAlarmSet(triggerTime, timestamp);
            }
        }
    }

    public synchronized void cancelAll() {
        events.clear();
        store.setAlarmMap(events);
        scheduleNext();
    }

    public synchronized void cancel(int detectionId) {
        String id = Integer.toString(detectionId);
        AlarmEvent event = events.get(id);
        // Unknown ids are ignored, and neither the store nor the alarm is touched.
        if (event != null) {
            events.remove(id);
            store.setAlarmMap(events);
            scheduleNext();
        }
    }

    public synchronized void setAllowWhileIdle(boolean allowWhileIdle) {
        this.allowWhileIdle.set(allowWhileIdle);
    }

    public synchronized boolean schedule(Detection detection) {
        // The trigger time is on the elapsed-realtime clock: a clock of 10000 and a delay of 60000
        // give 70000. The timestamp is the same moment as wall-clock time, used later as the
        // dispatched extra.
        long triggerTime = SystemClock.elapsedRealtime() + detection.getDelay();
        long timestamp = TimeUtils.elapsedToWallClock(triggerTime);
        // A negative delay puts triggerTime before the clock, so nothing is stored and false is
        // returned.
        if (triggerTime < SystemClock.elapsedRealtime())
            return false;
        AlarmEvent event = new AlarmEvent.Builder()
                .setDetection(detection)
                .setTriggerTime(triggerTime)
                .setTimestamp(timestamp)
                .build();
        // An event with the same id replaces the earlier one, so scheduling a detection again
        // moves its alarm.
        events.put(event.getId(), event);
        store.setAlarmMap(events);
        onEventScheduled(event);
        scheduleNext();
        return true;
    }

    public synchronized boolean isScheduled(int detectionId) {
        String id = Integer.toString(detectionId);
        return events.containsKey(id);
    }

    public synchronized void load() {
        // Replaces the in-memory map with the persisted one. Until this or onAlarmTriggered runs,
        // events holds only what was scheduled in this process.
        events = store.getAlarmMap();
    }

    public synchronized void onAlarmTriggered() {
        // Reloading from the store picks up events persisted before the process started.
        events = store.getAlarmMap();
        long now = SystemClock.elapsedRealtime();
        long windowEnd = now + LOOKAHEAD_MILLIS;

        List<AlarmEvent> dueAlarms = selector.selectDue(events, windowEnd);
        if (dueAlarms.isEmpty()) {
            scheduleNext();
            return;
        }

        // Due events are removed before dispatch. Repeating ones are put back below with a new
        // trigger time.
        selector.removeDispatched(events, dueAlarms);
        Collections.sort(dueAlarms);

        for (AlarmEvent event : dueAlarms) {
            dispatchAlarm(event);

            Detection detection = event.getDetection();
            if (detection.isRepeating()) {
                // An event dispatched early keeps its cadence. With now 100000, trigger 160000 and
                // interval 600000, the delay is 60000 and the next trigger is about 760000. A late
                // event gets delay 0, so its next trigger is the clock plus the interval.
                long delay = event.getTriggerTime() > now
                        ? event.getTriggerTime() - now
                        : 0;

                long nextTriggerTime =
                        SystemClock.elapsedRealtime()
                                + delay
                                + detection.getInterval();

                long nextTimestamp =
                        TimeUtils.elapsedToWallClock(nextTriggerTime);

                // With zero delay and an interval of zero or less, the next trigger is not after
                // the clock, so the event is not re-added.
                if (nextTriggerTime > SystemClock.elapsedRealtime()) {
                    AlarmEvent nextEvent = new AlarmEvent.Builder()
                            .setDetection(detection)
                            .setTriggerTime(nextTriggerTime)
                            .setTimestamp(nextTimestamp)
                            .build();

                    // Keyed by the decimal detection id, the form that cancel and isScheduled look
                    // up.
                    events.put(Integer.toString(detection.getId()), nextEvent);
                }
            }
        }

        // Persists once after all dispatches, then arms for whichever event comes next, including
        // re-added repeats.
        store.setAlarmMap(events);
        scheduleNext();
    }
}
