/*
 * Builds a list of versioned migration steps that delete or rewrite data left by earlier storage
 * layouts, then hands them to a MigrationRunner. The runner gets the target version and a
 * MigrationVersionStore counter kept under a fixed preferences name, and the steps are executed
 * through its run() call at the end.
 */
package com.alvotia.core;

import android.content.Context;

import org.json.JSONObject;

/**
 * Migration strategies between data structures or in other resources of the SDK.
 */
public class LocationDataMigrator {

  /**
   * Equals the highest version assigned to the steps below.
   */
  private static final int CURRENT_MIGRATION_VERSION = 6;

  public static final String LAST_VISIT_ID_KEY = "last_visit_id";
  public static final String ENVIRONMENT_STATE_KEY = "environment_state";
  public static final String LAST_VISIT_EXIT_KEY = "last_visit_exit";
  public static final String HOME_WIFI_KEY = "home_wifi";
  public static final String WORK_WIFI_KEY = "work_wifi";
  public static final String TRAVELLING_KEY = "travelling";
  public static final String HOME_WORK_KEY = "home_work";
  public static final String SHOPPING_MALL_KEY = "shopping_mall";
  public static final String GROCERY_STORE_KEY = "grocery_store";
  public static final String DETECTION_MODE_KEY = "detection_mode";
  public static final String PREDICTION_MODE_KEY = "prediction_mode";

  /**
   * Differs from the last_android_standby_bucket key that StandbyBucketStore writes in the same
   * preferences file, so removing it leaves the current bucket value intact.
   */
  private static final String STANDBY_BUCKET_KEY = "last_standby_bucket";

  private static final String TAG = LogTags.forClass(LocationDataMigrator.class);

  public static void migrate(Context context) {
    // The counter reads and writes an integer under this preferences name.
    IntCounter store = new MigrationVersionStore(context, "com.inlocomedia.android.location.core.migration.LocationMigrationManager");
    MigrationRunner migrationRunner = new MigrationRunner(CURRENT_MIGRATION_VERSION, store);

    // Three steps share version 1 and are registered in the order they appear here.
    migrationRunner.addStep(new MigrationStep(
        1,
        "Delete DBs",
        DatabaseCleanup.deleteDatabases(context, SdkConstants.GeofencingVisitsNames.criticalLogNames)
    ));

    migrationRunner.addStep(new MigrationStep(
        1,
        "Migrate VisitsDb and VisitsModeDb",
        new Runnable() {
          @Override public void run() {
            PrefsManager prefs = PrefsManager.getInstance(context);

            // Removes two whole preferences files by name rather than individual keys.
            prefs.remove("com.inlocomedia.android.location.visits.preferences");
            prefs.remove("com.inlocomedia.android.location.visits.VisitsModeDb");
          }
        }
    ));

    migrationRunner.addStep(new MigrationStep(
        1,
        "Delete SharedPreferences entries",
        new Runnable() {
          @Override public void run() {
            PrefsManager prefs = PrefsManager.getInstance(context);
            // Only the old bucket key is dropped from this file; the two geofencing preference
            // files below are removed whole.
            PrefsManager.getInstance(context)
                .get("com.inlocomedia.android.location.usagestats.StandbyBucketRegistry")
                .removeKey(STANDBY_BUCKET_KEY)
                .save();
            prefs.remove("com.inlocomedia.android.location.geofencing.GeofencingConfig");
            prefs.remove("com.inlocomedia.android.location.geofencing.GeofencingManager");
          }
        }
    ));

    migrationRunner.addStep(new MigrationStep(
        2,
        "Remove old visits entries",
        new Runnable() {
          @Override public void run() {
            // Clears three visit keys in one chained edit that ends with a single save.
            PrefsManager.getInstance(context)
                .get("com.inlocomedia.android.location.visits.VisitsStorage")
                .removeKey(LAST_VISIT_ID_KEY)
                .removeKey(ENVIRONMENT_STATE_KEY)
                .removeKey(LAST_VISIT_EXIT_KEY)
                .save();
          }
        }
    ));

    migrationRunner.addStep(new MigrationStep(
        3,
        "Remove old geofencing events listener model",
        new Runnable() {
          @Override public void run() {
            PrefsManager.getInstance(context)
                .remove(PersistentModelPrefs.getKey("com.inlocomedia.android.location.VYPMR7UMDYXOIDEUDJT3"));
          }
        }
    ));

    migrationRunner.addStep(new MigrationStep(
        4,
        "Remove old visits mode configurations",
        new Runnable() {
          @Override public void run() {
            // Uses the same VisitsStorage file as the version 2 step; six configuration keys are
            // removed in one chained edit.
            PrefsManager.getInstance(context)
                .get("com.inlocomedia.android.location.visits.VisitsStorage")
                .removeKey(HOME_WIFI_KEY)
                .removeKey(WORK_WIFI_KEY)
                .removeKey(TRAVELLING_KEY)
                .removeKey(HOME_WORK_KEY)
                .removeKey(SHOPPING_MALL_KEY)
                .removeKey(GROCERY_STORE_KEY)
                .save();
          }
        }
    ));

    migrationRunner.addStep(new MigrationStep(
        5,
        "Remove old visits detection configurations and convert visits prediction",
        new Runnable() {
          @Override public void run() {
            PrefsManager.PrefsEditor visitsStorage = PrefsManager.getInstance(context)
                .get("com.inlocomedia.android.location.visits.VisitsStorage");

            // This removal is saved before the conversion, so it persists even if the prediction
            // mode cannot be converted.
            visitsStorage
                .removeKey(DETECTION_MODE_KEY)
                .save();

            if (visitsStorage.contains(PREDICTION_MODE_KEY)) {
              try {
                // The stored string is parsed, read into PredictionModeJson and written back in
                // its serialized form.
                JSONObject predictionModeJson = new PredictionModeJson(
                    new JSONObject(visitsStorage.getStringRaw(PREDICTION_MODE_KEY))
                ).toJson();

                visitsStorage
                    .putString(PREDICTION_MODE_KEY, predictionModeJson.toString())
                    .save();
              } catch (Throwable e) {
                visitsStorage
                    .removeKey(PREDICTION_MODE_KEY)
                    .save();
              }
            }
          }
        }
    ));

    migrationRunner.addStep(new MigrationStep(
        6,
        "Delete deprecated databases (pov and health)",
        new Runnable() {
          @Override public void run() {
            PrefsManager prefs = PrefsManager.getInstance(context);

            // Removes the two deprecated preference stores named in the step description.
            prefs.remove("com.inlocomedia.android.common.core.pov.PovDb");
            prefs.remove("com.inlocomedia.android.location.health.HealthDb");
          }
        }
    ));

    // Executes the registered steps; which of them run depends on the runner and the stored
    // counter.
    migrationRunner.run();
  }
}
