package com.alvotia.core;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/**
 * Runs the SDK's platform jobs: each sends its action to LocationReceiver, which takes it from
 * there like any scheduled action.
 */
public class LocationReceiverJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        String action = params.getExtras().getString(JobSchedulerHelper.EXTRA_ACTION);
        if (action != null) {
            sendBroadcast(new Intent(this, LocationReceiver.class).setAction(action).setPackage(getPackageName()));
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
