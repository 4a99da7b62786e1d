package com.alvotia.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's location service, which host apps declare in their manifest. It is started, never
 * bound.
 */
public class LocationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
