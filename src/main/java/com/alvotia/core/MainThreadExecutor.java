/*
 * Runs tasks on the main thread. A task runs inline when the tracker is finished and the caller is
 * already on the main thread; otherwise it is posted to a main-looper Handler after getStartTime()
 * milliseconds.
 */
package com.alvotia.core;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor implements TaskExecutor {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Uses a fresh TimeoutTracker, so its initial state decides between running inline and
     * posting.
     */
    @Override
    public void execute(Runnable runnable) {
        executeWithOptions(runnable, new TimeoutTracker());
    }

    @Override
    public void executeWithOptions(Runnable runnable, TimeoutTracker timeoutTracker) {
        if (timeoutTracker.isFinished() && CoreUtils.isMainThread()) {
            runnable.run();
        } else {
            mainHandler.postDelayed(runnable, timeoutTracker.getStartTime());
        }
    }
}
