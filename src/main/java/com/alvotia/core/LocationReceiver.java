package com.alvotia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the SDK's own PendingIntents (geofence transitions, activity recognition and
 * transitions, scheduled actions, boot) and hands each to ActionReceiver, which puts it on the running
 * SDK's bus as a BroadcastEvent with its action and extras.
 */
public class LocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ActionReceiver.getInstance().onReceive(context, intent, goAsync());
    }
}
