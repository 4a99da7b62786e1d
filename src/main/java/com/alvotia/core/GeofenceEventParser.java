package com.alvotia.core;

import android.content.Intent;

import com.google.android.gms.location.GeofencingEvent;

/**
 * Reads the transition Play services put in a geofence intent.
 */
public final class GeofenceEventParser {

    /**
     * Static helpers only; never instantiated.
     */
    private GeofenceEventParser() {
    }

    /**
     * Returns whatever GeofencingEvent.fromIntent gives for this intent.
     */
    public static GeofencingEvent parse(Intent intent) {
        return GeofencingEvent.fromIntent(intent);
    }
}
