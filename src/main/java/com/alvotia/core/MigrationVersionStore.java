/*
 * Exposes a persisted integer, the last migration version, as an IntCounter backed by the
 * preferences file named at construction.
 */
package com.alvotia.core;

import android.content.Context;

public class MigrationVersionStore implements IntCounter {

  private static final String MIGRATION_VERSION_KEY = "last_migration_version";

  private String prefsName;

  public MigrationVersionStore(Context context, String prefsName) {
    AppContext.setContext(context);
    this.prefsName = prefsName;
  }

  private PrefsManager.PrefsEditor getPreferences() {
    try {
      return PrefsManager.getInstance(AppContext.getContext())
          .get(prefsName);
    } catch (IllegalArgumentException e) {
      return PrefsManager.getInstance(AppContext.getContext())
          .get(prefsName);
    }
  }

  @Override
  public int getCount() {
    PrefsManager.PrefsEditor store = getPreferences();

    // Reports 0 both when nothing has been stored yet and when no preferences editor is available.
    return store != null ? store.getInt(MIGRATION_VERSION_KEY, 0) : 0;
  }

  @Override
  public void setCount(int value) {
    PrefsManager.PrefsEditor store = getPreferences();

    // Without an editor the write is skipped, so the next getCount still returns the old value.
    if (store != null) {
      store
          .putInt(MIGRATION_VERSION_KEY, value)
          .save();
    }
  }
}
