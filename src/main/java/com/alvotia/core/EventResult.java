package com.alvotia.core;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One named dispatcher thread. Work posted before start waits and runs once the thread starts;
 * stop lets queued work finish and ends the thread. An exception escaping a runnable goes to the
 * handler given at construction, and the thread goes on with the next runnable.
 */
public class EventResult {

    private final String name;
    private final Thread.UncaughtExceptionHandler exceptionHandler;
    private final List<Runnable> pending = new ArrayList<>();
    private HandlerThread thread;
    private Handler handler;

    public EventResult(String name, Thread.UncaughtExceptionHandler exceptionHandler) {
        this.name = name;
        this.exceptionHandler = exceptionHandler;
    }

    public synchronized void start() {
        // A second start while running does nothing; after stop, a new thread is made.
        if (thread != null) {
            return;
        }
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
        // Runs the deferred posts now that handler exists; each delay counts from here, not from
        // when it was posted.
        for (Runnable poster : pending) {
            poster.run();
        }
        pending.clear();
    }

    public synchronized void stop() {
        if (thread != null) {
            // quitSafely runs messages that are already due, but delayed ones that are not yet due
            // are dropped.
            thread.quitSafely();
            // Work posted after stop waits in pending again until the next start.
            thread = null;
            handler = null;
        }
    }

    public void post(Runnable runnable) {
        schedule(runnable, 0, TimeUnit.MILLISECONDS);
    }

    public synchronized void schedule(final Runnable runnable, long delay, TimeUnit unit) {
        final long delayMillis = unit.toMillis(delay);
        final Runnable guarded = new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    // Catching Throwable keeps the looper thread alive for the next runnable.
                    exceptionHandler.uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        if (handler != null) {
            handler.postDelayed(guarded, delayMillis);
        } else {
            pending.add(new Runnable() {
                @Override
                public void run() {
                    // Only run from start, under its lock, after handler is set.
                    handler.postDelayed(guarded, delayMillis);
                }
            });
        }
    }
}
