/*
 * Keeps the last usage-stats query end time, the last standby bucket and the last reported day in
 * one preferences file, opening the editor again on every call instead of caching it.
 */
package com.alvotia.core;

import android.content.Context;

public class StandbyBucketStore {

  private static final String LAST_QUERY_END_TIME_KEY = "last_query_end_time";
  private static final String LAST_STANDBY_BUCKET_KEY = "last_android_standby_bucket";
  private static final String LAST_REPORTED_DAY_KEY = "last_reported_day";

  public StandbyBucketStore(Context context) {
    AppContext.setContext(context);
  }

  private PrefsManager.PrefsEditor getStore() {
    try {
      return PrefsManager.getInstance(AppContext.getContext())
          .get("com.inlocomedia.android.location.usagestats.StandbyBucketRegistry");
    } catch (IllegalArgumentException e) {
      return PrefsManager.getInstance(AppContext.getContext())
          .get("com.inlocomedia.android.location.usagestats.StandbyBucketRegistry");
    }
  }

  public void setLastQueryEndTime(long queryEndTime) {
    getStore()
        .putLong(LAST_QUERY_END_TIME_KEY, queryEndTime)
        .save();
  }

  /**
   * A null bucket is ignored, so the previously stored value remains.
   */
  public void setLastStandbyBucket(Integer standbyBucket) {
    if (standbyBucket != null) {
      getStore()
          .putInt(LAST_STANDBY_BUCKET_KEY, standbyBucket)
          .save();
    }
  }

  public void setLastReportedDay(String lastReportedDay) {
    getStore()
        .putString(LAST_REPORTED_DAY_KEY, lastReportedDay)
        .save();
  }

  public long getLastQueryEndTime() {
    // Returns 0 when no end time has been saved.
    return getStore().getLong(LAST_QUERY_END_TIME_KEY, 0);
  }

  public String getLastReportedDay() {
    return getStore().getStringRaw(LAST_REPORTED_DAY_KEY);
  }

  public Integer getLastStandbyBucket() {

    // The contains check separates never stored from a stored 0: with nothing saved the result is
    // null, while a saved bucket of 0 returns 0.
    if (getStore().contains(LAST_STANDBY_BUCKET_KEY)) {
      return getStore().getIntOrZero(LAST_STANDBY_BUCKET_KEY);
    }

    return null;
  }
}
