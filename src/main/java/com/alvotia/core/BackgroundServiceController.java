package com.alvotia.core;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide switch of the SDK's background (visits) service; a wake-up's localization holds it
 * on while it runs.
 */
public final class BackgroundServiceController implements LifecycleListener {
    private static final BackgroundServiceController INSTANCE = new BackgroundServiceController();

    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Created lazily under the class lock. Volatile so that readers see the finished instance.
     */
    private static volatile ConfigListener jobScheduler;

    private BackgroundServiceController() {
    }

    public static BackgroundServiceController getInstance() {
        return INSTANCE;
    }

    /** The SDK's one job scheduler, made on first use. */
    public static synchronized ConfigListener getJobScheduler() {
        if (jobScheduler == null) {
            // AppContext must be set before the first call, or the scheduler is made with a null
            // context, and that instance is kept for good.
            jobScheduler = new JobSchedulerHelper(AppContext.getContext());
        }
        return jobScheduler;
    }

    @Override
    public void start() {
        started.set(true);
    }

    @Override
    public void stop() {
        started.set(false);
    }

    /** The last irregularity bitmap the SDK recorded, 0 before any. */
    public Long getIrregularityBitmap() {
        Long bitmap = new IrregularityStore(AppContext.getContext()).getLastIrregularityBitmap();
        // A missing bitmap reads as 0, so this never returns null.
        return bitmap != null ? bitmap : 0L;
    }
}
