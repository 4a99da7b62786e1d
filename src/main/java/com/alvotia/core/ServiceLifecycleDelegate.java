package com.alvotia.core;

import android.content.Context;
import android.content.Intent;

/**
 * Keeps the process alive during a localization by running LocationService.
 */
public class ServiceLifecycleDelegate implements LifecycleDelegate {

    @Override
    public void register(Context context) {
        try {
            // Since Android 8, starting a service from the background throws
            // IllegalStateException.
            context.startService(new Intent(context, LocationService.class));
        } catch (IllegalStateException | SecurityException e) {
            // The app may not start services from the background; the localization runs anyway.
        }
    }

    @Override
    public void unregister(Context context) {
        // Stopping a service that is not running just returns false.
        context.stopService(new Intent(context, LocationService.class));
    }
}
