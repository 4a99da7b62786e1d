package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        AppContext.setContext(app);
        // Reset before every test, because the tests assert the exact alarm that is armed and
        // leftovers would break them.
        AlarmEventScheduler.reset(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static Detection detection(int id, boolean repeating) {
        // Delay 20 minutes, interval 1 hour. fire() advances the clock by the same 20 minutes.
        return new Detection.DetectionBuilder().setId(id).setAction("com.alvotia.test.UPLOAD").setReceiver(LocationReceiver.class)
                .setExtras(new MapWrapper(Collections.<String, Object>singletonMap("attempt", "2")))
                .setDelay(Duration.ofMinutes(20).toMillis()).setRepeating(repeating)
                .setInterval(Duration.ofHours(1).toMillis()).build();
    }

    /** Fires the one armed alarm after its time, in a fresh scheduler state read from storage. */
    private void fire() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Moves the clock exactly by the delay so the alarm is due when fired.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(20));
        // Emptying the in-memory map makes the firing path depend on the stored copy of the
        // detection.
        AlarmEventScheduler.getInstance(app).events.clear();
        alarms.fireAlarm(alarm);
        // Runs the pending main-thread work so the broadcast is sent before the assertions.
        shadowOf(app.getMainLooper()).idle();
    }

    @Test
    public void dueDetectionIsBroadcastToItsReceiverWithItsExtras() {
        assertTrue(AlarmEventScheduler.getInstance(app).schedule(detection(7, false)));
        // The alarm follows the elapsed-realtime clock, which is why the last test moves that
        // clock and not wall time.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarms.peekNextScheduledAlarm().type);

        fire();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent intent = sent.get(sent.size() - 1);
        assertEquals(LocationReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.alvotia.test.UPLOAD", intent.getAction());
        assertEquals("2", intent.getStringExtra("attempt"));
        // The scheduler adds the trigger type on top of the detection's own extras.
        assertEquals("alarm", intent.getStringExtra(SdkConstants.TriggerExtraKeys.extraTriggerType));
        // A one-shot detection is forgotten after firing and leaves no alarm behind.
        assertFalse(AlarmEventScheduler.getInstance(app).isScheduled(7));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void repeatingDetectionIsArmedAgainAndCancelledByItsId() {
        AlarmEventScheduler scheduler = AlarmEventScheduler.getInstance(app);
        scheduler.schedule(detection(8, true));

        fire();

        assertTrue(scheduler.isScheduled(8));
        // The next trigger counts from the firing, not from scheduling. Scheduled at t, fired at
        // t+20 min, next at t+80 min.
        assertEquals(SystemClock.elapsedRealtime() + Duration.ofHours(1).toMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
        scheduler.cancel(8);
        assertFalse(scheduler.isScheduled(8));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    /** A receiver nested in another class, whose binary name differs from its canonical one. */
    public static class NestedReceiver extends LocationReceiver {
    }

    @Test
    public void storedDetectionKeepsItsReceiverClass() throws Exception {
        // As the alarm store writes and reads a detection back.
        Detection nested = new Detection.DetectionBuilder().setId(10).setReceiver(NestedReceiver.class).build();
        // Two JSON round trips. The nested receiver must come back as the same class, which needs
        // its binary name.
        assertEquals(NestedReceiver.class, new SerializableDetection(new SerializableDetection(nested).toJson()).toDetection().getReceiver());
        Detection none = new Detection.DetectionBuilder().setId(11).build();
        // A detection without a receiver reads back as null rather than failing.
        assertNull(new SerializableDetection(new SerializableDetection(none).toJson()).toDetection().getReceiver());
    }

    @Test
    public void storedDetectionsAreDroppedWhenTheElapsedClockWentBack() {
        AlarmEventScheduler.getInstance(app).schedule(detection(9, false));
        // A stored elapsed time 1 ms ahead of now looks like the clock went back, as after a
        // reboot.
        PrefsManager.getInstance(app).get(SdkConstants.AlarmHelperNames.alarmHelperClassName)
                .putLong(DbAlarmStore.LAST_ELAPSED_TIME_KEY, SystemClock.elapsedRealtime() + 1).save();

        // A fresh store reads from storage, and every stored detection is dropped.
        assertTrue(new DbAlarmStore(app).getAlarmMap().isEmpty());
    }
}
