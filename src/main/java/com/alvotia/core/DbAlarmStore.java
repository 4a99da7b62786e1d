/*
 * Persists a map of alarm events and a next-alarm timestamp in one preferences file, storing the
 * map as a JSON string. Every public read or write first calls syncClock, which compares
 * SystemClock.elapsedRealtime with the value saved on the previous access, wipes the whole store
 * when the clock has gone backwards, and then records the current reading. A malformed stored or
 * outgoing map is dropped by removing its key, and the error is not passed on.
 */
package com.alvotia.core;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DbAlarmStore {

  public static final String ALARM_MAP_KEY = "db_alarm_map";
  public static final String NEXT_ALARM_TS_KEY = "db_next_alarm_ts";
  public static final String LAST_ELAPSED_TIME_KEY = "db_last_elapsed_time";

  private static final String TAG = LogTags.forClass(DbAlarmStore.class);

  public DbAlarmStore(Context context) {
    AppContext.setContext(context);
  }

  private void saveLastElapsedTime(long lastElapsedTime) {
    getAlarmStore()
        .putLong(LAST_ELAPSED_TIME_KEY, lastElapsedTime)
        .save();
  }

  private PrefsManager.PrefsEditor getAlarmStore() {
    try {
      return PrefsManager.getInstance(AppContext.getContext())
          .get("com.inlocomedia.android.core.schedulers.alarm.AlarmHelper");
    } catch (IllegalArgumentException e) {
      return PrefsManager.getInstance(AppContext.getContext())
          .get("com.inlocomedia.android.core.schedulers.alarm.AlarmHelper");
    }
  }

  private long readLastElapsedTime() {
    return getAlarmStore().getLong(LAST_ELAPSED_TIME_KEY, 0);
  }

  /**
   * elapsedRealtime counts from boot, so a reading below the saved one (say 60000 now against
   * 5000000 saved) means the device restarted since the last access.
   */
  private boolean isClockRewound() {
    long lastKnownElapsedTime = readLastElapsedTime();
    return SystemClock.elapsedRealtime() < lastKnownElapsedTime;
  }

  private void syncClock() {
    // Clearing has to happen before the save below, because clearAll wipes every key in this
    // store, including the saved elapsed time.
    if (isClockRewound()) {
      clearAlarms();
    }

    saveLastElapsedTime(SystemClock.elapsedRealtime());
  }

  public Map<String, AlarmEvent> getAlarmMap() {
    syncClock();
    PrefsManager.PrefsEditor store = getAlarmStore();

    try {
      String alarmMap = store.getStringRaw(ALARM_MAP_KEY);

      if (alarmMap != null) {
        KeyedItemMap keyedItemMap = new KeyedItemMap(new JSONObject(alarmMap));

        return keyedItemMap.toMap();
      }
    } catch (JSONException | JsonParseException e) {
      // An unreadable stored map is deleted, so later calls return an empty map instead of failing
      // again.
      store.removeKey(ALARM_MAP_KEY).save();
    }

    return new HashMap<>();
  }

  public void setAlarmMap(Map<String, AlarmEvent> value) {
    syncClock();
    PrefsManager.PrefsEditor store = getAlarmStore();

    try {
      KeyedItemMap keyedItemMap = new KeyedItemMap(value);
      store.putString(ALARM_MAP_KEY, keyedItemMap.toJson().toString()).save();
    } catch (JsonParseException e) {
      store.removeKey(ALARM_MAP_KEY).save();
    }
  }

  public void setNextAlarmTimestamp(long value) {
    syncClock();
    getAlarmStore().putLong(NEXT_ALARM_TS_KEY, value).save();
  }

  public long getNextAlarmTimestamp() {
    syncClock();
    return getAlarmStore().getLong(NEXT_ALARM_TS_KEY, 0);
  }

  public void clearAlarms() {
    getAlarmStore().clearAll();
  }
}
