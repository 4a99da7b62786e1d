package com.alvotia.core;

import android.content.Context;

/**
 * Keeps the app process alive while a localization runs: registered when the localization's
 * subscriptions are, unregistered when it stops.
 */
public interface LifecycleDelegate {
    /**
     * Each register should be matched by unregister when the localization stops.
     */
    void register(Context context);

    void unregister(Context context);
}
