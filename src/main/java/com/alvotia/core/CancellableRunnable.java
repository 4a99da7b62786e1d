/*
 * Runs a subclass's execute() at most once, and not at all if it is cancelled before it starts,
 * while recording when the object was created so callers can ask how long it has existed. The
 * running, finished and cancelled flags change under the object monitor. A ReentrantLock is held
 * for the whole of execute, so tryCancel waits for a run in progress and then finds it finished.
 */
package com.alvotia.core;

import android.os.SystemClock;

import java.util.concurrent.locks.ReentrantLock;

public abstract class CancellableRunnable
        implements Runnable
{

    private final long      startTime;
    private boolean         running;
    private boolean         finished;
    private boolean         cancelled;
    private final ReentrantLock lock = new ReentrantLock();

    {
        startTime = SystemClock.elapsedRealtime();
    }

    public long getElapsedMillis()
    {
        return SystemClock.elapsedRealtime() - startTime;
    }

    public abstract void execute();

    public synchronized void cancel()
    {
        this.cancelled = true;
    }

    /**
     * Because it takes the lock first, a call made during execute blocks until the run ends, then
     * sees finished and leaves cancelled false; cancel() instead sets the flag at any time.
     */
    public void tryCancel() {
        try {
            lock.lock();
            synchronized(this) {
                if(!running && !finished)
                    cancelled = true;
            }
        }
        finally {
            if(lock.isHeldByCurrentThread())
                lock.unlock();
        }
    }

    public boolean isFinished()
    {
        return finished;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public boolean isRunning()
    {
        return running;
    }

    @Override
    public void run()
    {
        try
        {
            // The cancelled and finished checks and the setting of running happen together under
            // the monitor, so cancel() cannot slip in between them and a second run does nothing.
            synchronized(this)
            {
                if(!cancelled && !finished)
                    running = true;
            }
            lock.lock();
            if(running)
                execute();
            synchronized(this)
            {
                running = false;
                finished = true;
            }
        }
        finally
        {
            if(lock.isHeldByCurrentThread())
                lock.unlock();
        }
    }
}
