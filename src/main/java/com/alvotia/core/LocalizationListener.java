package com.alvotia.core;

import android.os.Bundle;

/**
 * Entry points of the localization service: lifecycle callbacks, intents and localization
 * requests.
 */
public interface LocalizationListener {
    void onRestart();

    void onServiceStarted();

    void handleIntent(String action, Bundle intentExtras);

    /** Localizes when the last localization is old enough. */
    void requestLocalization(String action);

    /** Localizes unless the last localization is within the minimum refresh interval. */
    void requestLocalizationImmediately(String action);

    /**
     * Runs a localization now and then runs the callback.
     */
    void requestLocalizationNow(boolean stopAfter, Runnable callback);
}
