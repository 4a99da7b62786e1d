package com.alvotia.core;

import android.content.Context;

/**
 * Tells the host's config listener about an operation: enabled on start, and the count of failures
 * in a row (kept in prefs) after each outcome.
 */
public class StateCallbackImpl implements OperationCallback {
    private static final String PREFS_NAME = "com.alvotia.core.StateCallback";
    private static final String FAILURES_KEY = "failures";
    private final Context context;
    private final ConfigListener configListener;

    public StateCallbackImpl(Context context, ConfigListener configListener) {
        // Keeps the application context so the callback holds no shorter-lived context.
        this.context = context.getApplicationContext();
        this.configListener = configListener;
    }

    @Override
    public void onStart() {
        configListener.setEnabled(true);
    }

    @Override
    public void onSuccess() {
        // The stored count is zeroed as well, so the first failure after a success reports 1.
        prefs().putInt(FAILURES_KEY, 0).save();
        configListener.setRetryCount(0);
    }

    @Override
    public void onFailure() {
        // Kept in prefs, so the count runs on across process restarts. The first failure gives 1.
        int failures = prefs().getInt(FAILURES_KEY, 0) + 1;
        prefs().putInt(FAILURES_KEY, failures).save();
        configListener.setRetryCount(failures);
    }

    private PrefsManager.PrefsEditor prefs() {
        return PrefsManager.getInstance(context).get(PREFS_NAME);
    }
}
