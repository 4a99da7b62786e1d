/*
 * Persists two job maps and a next-run timestamp in one named preferences store, serializing each
 * map to JSON through RecordMap. When stored JSON cannot be parsed, the key is dropped and an
 * empty map is returned; a failed write drops the key too. Before the next-run timestamp is read
 * or written, the current time since boot is compared with the last one recorded. The store is
 * cleared when that clock has gone backwards, which is how a reboot is detected.
 */
package com.alvotia.core;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobStorage {

    public static final String jobsMapKey = "jobs_map";
    public static final String nextJobTsKey = "next_job_ts";
    public static final String lastElapsedTimeKey = "last_elapsed_time";
    private static final String logTag = LogTags.forClass(JobStorage.class);
    public static final String agelessJobsKey = "ageless_jobs";

    /**
     * The constructor only records the context globally, and getHelper depends on that context
     * being set.
     */
    public JobStorage(final Context context) {
        AppContext.setContext(context);
    }

    private void saveLastElapsedTime(long time) {
        getHelper().putLong(lastElapsedTimeKey, time).save();
    }

    /**
     * On IllegalArgumentException the same lookup runs once more, and a second failure reaches the
     * caller.
     */
    private PrefsManager.PrefsEditor getHelper() {
        try {
            return PrefsManager.getInstance(com.alvotia.core.AppContext.getContext()).get("com.inlocomedia.android.core.schedulers.jobscheduler.JobSchedulerHelper");
        } catch (IllegalArgumentException ex){
            // the lookup is attempted a second time
            return PrefsManager.getInstance(com.alvotia.core.AppContext.getContext()).get("com.inlocomedia.android.core.schedulers.jobscheduler.JobSchedulerHelper");
        }
    }

    private long getLastElapsedTime() {
        return getHelper().getLong(lastElapsedTimeKey, 0);
    }

    private void resetIfRebooted() {
        if(isClockReset()) {
            clearJobs();
        }
    }

    public Map<String, JobWrapper> getJobs() {
        PrefsManager.PrefsEditor helper = getHelper();
        try {
            String jsonString = helper.getStringRaw(jobsMapKey);
            // A missing key falls through to a new empty map, the same result as a parse failure.
            if (jsonString != null) {
                RecordMap lj = new RecordMap(new JSONObject(jsonString));
                return lj.toMap();
            }
        } catch (JSONException | JsonParseException ex) {
            // Removing the unreadable entry means the next read starts clean instead of failing
            // again.
            helper.removeKey(jobsMapKey).save();
        }
        return new HashMap<>();
    }

    public void saveJobs(Map<String, JobWrapper> jobs) {
        PrefsManager.PrefsEditor helper = getHelper();
        try {
            JSONObject jsonObject = new RecordMap(jobs).toJson();
            helper.putString(jobsMapKey, jsonObject.toString()).save();
        } catch (JsonParseException ex) {
            // On a serialization failure the old entry is removed rather than left holding a stale
            // map.
            helper.removeKey(jobsMapKey).save();
        }
    }

    public Map<String, JobWrapper> getAgelessJobs() {
        PrefsManager.PrefsEditor helper = getHelper();
        try {
            String jsonString = helper.getStringRaw(agelessJobsKey);
            if (jsonString != null) {
                RecordMap lj = new RecordMap(new JSONObject(jsonString));
                return lj.toMap();
            }
        } catch (JSONException | JsonParseException ex) {
            helper.removeKey(agelessJobsKey).save();
        }
        return new HashMap<>();
    }

    public void saveNextJobTs(long nextJobTs) {
        // Runs before the write so that data from before a reboot is cleared first and the new
        // timestamp survives.
        resetIfRebooted();
        getHelper().putLong(nextJobTsKey, nextJobTs).save();
    }

    public void saveAgelessJobs(Map<String, JobWrapper> jobs) {
        PrefsManager.PrefsEditor helper = getHelper();
        try {
            JSONObject jsonObject = new RecordMap(jobs).toJson();
            helper.putString(agelessJobsKey, jsonObject.toString()).save();
        } catch (JsonParseException ex) {
            helper.removeKey(agelessJobsKey).save();
        }
    }

    public long getNextJobTs() {
        resetIfRebooted();
        return getHelper().getLong(nextJobTsKey, 0);
    }

    /**
     * Each call records the current elapsed time, so two calls in a row after a reboot return true
     * and then false. Example: stored 5,000,000 ms, after a reboot the clock reads 30,000 ms;
     * 30,000 < 5,000,000, so true.
     */
    public boolean isClockReset() {
        long lastElapsedTime = getLastElapsedTime();
        long currentElapsedTime = SystemClock.elapsedRealtime();
        saveLastElapsedTime(currentElapsedTime);
        return currentElapsedTime < lastElapsedTime;
    }

    /**
     * Delegates to clearAll on the store; resetIfRebooted relies on this to discard state saved
     * before the reboot.
     */
    public void clearJobs() {
        getHelper().clearAll();
    }

}
