package com.alvotia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.PowerManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps a received broadcast open, and the device awake, until its asynchronous work is done.
 * release() finishes the broadcast once, whoever calls it first.
 */
public class ReceiverCompletion {

    /**
     * The wake lock times out after one minute, so the device can sleep again even if release() is
     * never called.
     */
    private static final long MAX_HOLD_MILLIS = TimeUnit.MINUTES.toMillis(1);

    private final BroadcastReceiver.PendingResult result;
    private final PowerManager.WakeLock wakeLock;
    private final AtomicBoolean released = new AtomicBoolean();

    public ReceiverCompletion(Context context, String name, BroadcastReceiver.PendingResult result) {
        this.result = result;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial lock keeps the CPU running while the screen may turn off.
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "alvotia:" + name);
    }

    public void acquire() {
        wakeLock.acquire(MAX_HOLD_MILLIS);
    }

    public void release() {
        // Only the first caller passes; finish() may be called once per broadcast.
        if (released.compareAndSet(false, true)) {
            // The timed lock may already have run out, and releasing a lock not held throws.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            // Null when the receiver was called directly rather than by the system.
            if (result != null) {
                result.finish();
            }
        }
    }
}
