package com.alvotia.core;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

/**
 * Keeps the process alive during a localization with a job (API 26 and later, where background
 * services may not be started).
 */
@TargetApi(26)
public class JobLifecycleDelegate implements LifecycleDelegate {
    /**
     * Fixed id: scheduling again replaces the pending job with this id, and
     * JobSchedulerHelper.reset cancels it too, since it cancels all app jobs.
     */
    static final int JOB_ID = 0x10c4;

    @Override
    public void register(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // An override deadline of 0 lets the job run as soon as possible.
        scheduler.schedule(new JobInfo.Builder(JOB_ID,
                new ComponentName(context, LocationReceiverJobService.class))
                .setOverrideDeadline(0)
                .build());
    }

    @Override
    public void unregister(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancel(JOB_ID);
    }
}
