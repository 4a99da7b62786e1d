package com.alvotia.core;

import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SDK's job scheduler, seen by its callers as a ConfigListener: matchesFilter schedules a job,
 * supportsSensor tells whether one is pending and setRetryCount cancels one, each by job id. A job
 * naming a job service goes to the platform JobScheduler, any other becomes a broadcast of its
 * action to its receiver on AlarmEventScheduler.
 */
public class JobSchedulerHelper implements ConfigListener {

    private static final String TAG = LogTags.forClass(JobSchedulerHelper.class);

    /** The extra LocationReceiverJobService reads the job's action from. */
    public static final String EXTRA_ACTION = "com.alvotia.core.JOB_ACTION";

    private final Context context;
    /**
     * Starts enabled; applyConfig or setEnabled can turn it off.
     */
    private final AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * Read at each schedule, so a change affects only jobs scheduled afterwards.
     */
    private final AtomicBoolean persisted = new AtomicBoolean(true);
    private final AtomicBoolean debug = new AtomicBoolean(false);

    public JobSchedulerHelper(Context context) {
        // Holds the application context where there is one, not a shorter-lived one.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private JobScheduler getJobScheduler() {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /** Wake-up jobs follow the remote background_wakeup_en flag. */
    @Override
    public void applyConfig(ConfigStore config) {
        // A missing flag counts as true, so wake-ups stay on.
        setEnabled(config.getBoolean("background_wakeup_en", true));
    }

    /** A disabled scheduler cancels its jobs and schedules no new one. */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
        // Turning off cancels every pending job; turning back on reschedules nothing.
        if (!enabled) {
            reset();
        }
    }

    @Override
    public boolean supportsSensor(int jobId) {
        // getPendingJob exists only from API 24; below that, only AlarmEventScheduler is asked. A
        // job held by either scheduler counts.
        return (CoreUtils.isSdkAtLeast24() && getJobScheduler().getPendingJob(jobId) != null)
                || AlarmEventScheduler.getInstance(context).isScheduled(jobId);
    }

    @Override
    public boolean matchesFilter(JobInfo jobInfo) {
        // While disabled, nothing is scheduled and the result is false.
        if (!enabled.get()) {
            return false;
        }
        if (debug.get()) {
            Log.d(TAG, "Scheduling job " + jobInfo.getId() + " (" + jobInfo.getTag() + ") in " + jobInfo.getMinLatency() + " ms");
        }
        // With no service class, the job becomes a delayed broadcast; maxLatency, periodMillis and
        // persistence do not apply.
        if (jobInfo.getServiceClass() == null) {
            return AlarmEventScheduler.getInstance(context).schedule(new Detection.DetectionBuilder()
                    .setId(jobInfo.getId())
                    .setType(jobInfo.getFlags())
                    .setAction(jobInfo.getAction())
                    .setReceiver(jobInfo.getReceiver())
                    .setDelay(jobInfo.getMinLatency())
                    .build());
        }
        // The service learns the job's action only from these extras.
        PersistableBundle extras = new PersistableBundle();
        extras.putString(EXTRA_ACTION, jobInfo.getAction());
        // Linear backoff from periodMillis: 30000 gives retries after 30 s, 60 s, 90 s.
        android.app.job.JobInfo job = new android.app.job.JobInfo.Builder(jobInfo.getId(),
                new ComponentName(context, jobInfo.getServiceClass()))
                .setMinimumLatency(jobInfo.getMinLatency())
                .setOverrideDeadline(jobInfo.getMaxLatency())
                .setBackoffCriteria(jobInfo.getPeriodMillis(), android.app.job.JobInfo.BACKOFF_POLICY_LINEAR)
                .setPersisted(persisted.get())
                .setExtras(extras)
                .build();
        // Any result other than RESULT_SUCCESS counts as failure.
        return getJobScheduler().schedule(job) == JobScheduler.RESULT_SUCCESS;
    }

    /** Cancels every job of this app. */
    @Override
    public void reset() {
        getJobScheduler().cancelAll();
        AlarmEventScheduler.getInstance(context).cancelAll();
    }

    @Override
    public void setRetryCount(int jobId) {
        // Cancels on both schedulers because the caller need not know which one holds the id.
        getJobScheduler().cancel(jobId);
        AlarmEventScheduler.getInstance(context).cancel(jobId);
    }

    /** Whether platform jobs survive a reboot (needs RECEIVE_BOOT_COMPLETED). */
    @Override
    public void setBackgroundEnabled(boolean enabled) {
        persisted.set(enabled);
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        debug.set(enabled);
    }
}
