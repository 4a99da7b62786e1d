/*
 * Supplies the screen density for RiskSettings by reading it from the application's display
 * metrics on first use and returning the cached value afterwards.
 */
package com.alvotia.core;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.concurrent.atomic.AtomicReference;

public class DisplayDensityProvider implements RiskSettings {
    private final Context appContext;
    private final AtomicReference<Float> cachedDensity;

    public DisplayDensityProvider(final Context context) {
        this.appContext = context.getApplicationContext();
        this.cachedDensity = new AtomicReference<>();
    }

    private DisplayMetrics getDisplayMetrics(final Context appContext) {
        return appContext.getResources().getDisplayMetrics();
    }

    @Override
    public float getDensity() {
        Float density = cachedDensity.get();
        if (density == null) {
            // compareAndSet keeps whichever value is stored first; two threads racing here may
            // both read the metrics, but both then return the same cached value.
            cachedDensity.compareAndSet(null, getDisplayMetrics(appContext).density);
            density = cachedDensity.get();
        }
        return density;
    }
}
