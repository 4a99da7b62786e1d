/*
 * Persists one irregularity bitmap and its timestamp as longs in a named preferences store reached
 * through PrefsManager. The constructor sets the shared AppContext that getDb reads on every call.
 * Reads return null for a missing key, and a read that throws IllegalArgumentException deletes
 * that key so later reads return null too.
 */
package com.alvotia.core;

import android.content.Context;

public class IrregularityStore {

	public static final String LAST_IRREGULARITY_BITMAP_KEY = "last_irregularity_bitmap";
	public static final String LAST_IRREGULARITY_TIMESTAMP_KEY = "last_irregularity_timestamp";

	public IrregularityStore(Context context) {
		AppContext.setContext(context);
	}

	public void saveIrregularity(Long irregularity, Long timestamp) {
		// Both values go out in one save and only when both are non-null, so this method never
		// stores one without the other.
		if (irregularity != null && timestamp != null) {
			getDb()
					.putLong(LAST_IRREGULARITY_BITMAP_KEY, irregularity)
					.putLong(LAST_IRREGULARITY_TIMESTAMP_KEY, timestamp)
					.save();
		}
	}

	public Long getLastIrregularityBitmap() {
		try {
			return getDb().contains(LAST_IRREGULARITY_BITMAP_KEY) ?
					getDb().getLongOrZero(LAST_IRREGULARITY_BITMAP_KEY) : null;
		} catch (IllegalArgumentException e) {
			getDb().removeKey(LAST_IRREGULARITY_BITMAP_KEY).save();
			return null;
		}
	}

	public Long getLastIrregularityTimestamp() {
		try {
			return getDb().contains(LAST_IRREGULARITY_TIMESTAMP_KEY) ?
					getDb().getLongOrZero(LAST_IRREGULARITY_TIMESTAMP_KEY) : null;
		} catch (IllegalArgumentException e) {
			getDb().removeKey(LAST_IRREGULARITY_TIMESTAMP_KEY).save();
			return null;
		}
	}

	private PrefsManager.PrefsEditor getDb() {
		PrefsManager.PrefsEditor editor;

		try {
			editor =
					PrefsManager.getInstance(AppContext.getContext())
							.get("com.inlocomedia.android.common.core.security.IrregularityBitmapDb");
		} catch (IllegalArgumentException e) {
			// The catch repeats the same lookup once; a second IllegalArgumentException is not
			// caught and reaches the caller.
			editor =
					PrefsManager.getInstance(AppContext.getContext())
							.get("com.inlocomedia.android.common.core.security.IrregularityBitmapDb");
		}

		return editor;
	}

}
