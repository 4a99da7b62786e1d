/*
 * Runs a task once after a deadline that can be pushed back, waiting in bounded steps instead of
 * one long delay. scheduleAfter sets the deadline and, if no check is pending, runs check at once;
 * check then reschedules itself, stops on cancel, or runs the task once the deadline has passed.
 * Scheduling and posting go through the given EventResult when there is one, else through a
 * RequestPipeline on the shared Scheduler. After construction, fields change only inside
 * synchronized methods.
 */
package com.alvotia.core;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class DebouncedTimer {

    private static final long MIN_RESCHEDULE_MS = 10000;

    private long checkInterval;
    private EventResult eventResult;
    private long deadline;
    private Runnable checkRunnable;
    private CancellableRunnable task;
    private RequestPipeline request;
    private boolean scheduled;

    public DebouncedTimer(CancellableRunnable task) {
        this(null, task);
    }

    public DebouncedTimer(EventResult eventResult, CancellableRunnable task) {
        this.eventResult = eventResult;
        this.task = task;
        this.checkRunnable = new Runnable() {
            @Override
            public void run() {
                DebouncedTimer.runCheck(DebouncedTimer.this);
            }
        };
    }

    private long remainingDelay() {
        // Caps each wait at checkInterval so that a deadline moved later is noticed at the next
        // step; with 60 s left and a 10 s interval, the next check comes after 10 s.
        return Math.min(this.deadline - SystemClock.elapsedRealtime(), this.checkInterval);
    }

    private void scheduleCheck(long delay, TimeUnit unit) {
        if (this.eventResult != null) {
            this.eventResult.schedule(this.checkRunnable, delay, unit);
        } else {
            this.request = RequestPipeline
                    .builder()
                    .setScheduler(Scheduler.getInstance())
                    .setRunnable(this.checkRunnable)
                    .setDelay(unit.toMillis(delay))
                    .submit();
        }
    }

    public static void runCheck(DebouncedTimer debouncedTimer) {
        debouncedTimer.check();
    }

    private void runTask() {
        if (this.eventResult != null) {
            this.eventResult.post(this.task);
        } else {
            this.request = RequestPipeline
                    .builder()
                    .setScheduler(Scheduler.getInstance())
                    .setRunnable(task)
                    .submit();
        }
    }

    private synchronized void check() {
        long delay = remainingDelay();

        if (deadline == 0L) {
            // Schedule was canceled
            scheduled = false;

        } else if (delay > 0L) {
            // Deadline not reached yet; check again after at most checkInterval
            scheduleCheck(delay, TimeUnit.MILLISECONDS);

        } else {
            // Deadline reached
            deadline = 0L;
            runTask();
            scheduled = false;
        }
    }

    public synchronized void scheduleAfter(long delayMillis) {
        deadline = SystemClock.elapsedRealtime() + delayMillis;
        // A tenth of the delay, but never below 10 s: 300000 ms gives 30000, and 60000 gives
        // 10000.
        checkInterval = Math.max(delayMillis / 10, MIN_RESCHEDULE_MS);

        // If a check chain is already pending, only the deadline changes and that chain picks it
        // up, so repeated calls never start parallel chains.
        if (!this.scheduled) {
            this.scheduled = true;
            check();
        }
    }

    public synchronized void cancel() {
        deadline = 0L;
        if (this.task != null) {
            this.task.cancel();
        }
        if (this.request != null) {
            this.request.cancel();
        }
    }
}
