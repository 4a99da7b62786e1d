/*
 * Sends the location service started and stopped broadcasts as intents with fixed actions through
 * the given Context. One broadcaster is held in an AtomicReference, and the nested
 * LocationServiceNotifier fetches it and passes it to the static dispatch methods.
 */
package com.alvotia.core;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

public class LocationServiceBroadcaster
{
    @Guarded
    private static final AtomicReference<LocationServiceBroadcaster> INSTANCE = new AtomicReference<LocationServiceBroadcaster>();

    public static LocationServiceBroadcaster getInstance()
    {
        LocationServiceBroadcaster lsb = INSTANCE.get();
        if(lsb == null)
        {
            // When several threads find no instance, only the first compareAndSet stores its
            // object; the others discard theirs and read the stored one, so all callers get the
            // same broadcaster.
            INSTANCE.compareAndSet(null, new LocationServiceBroadcaster());
            lsb = INSTANCE.get();
        }
        return lsb;
    }

    private void sendStartedBroadcast(Context context)
    {
        Intent i = new Intent();
        i.setAction("com.inlocomedia.android.location.service_started");
        context.sendBroadcast(i);
    }

    public static void dispatchStarted(LocationServiceBroadcaster broadcaster, Context context)
    {
        broadcaster.sendStartedBroadcast(context);
    }

    public static void reset()
    {
        // Clears the instance only if it has not been replaced since the get, so the next
        // getInstance creates a new one.
        INSTANCE.compareAndSet(INSTANCE.get(), null);
    }

    private void sendStoppedBroadcast(Context context)
    {
        Intent i = new Intent();
        i.setAction("com.inlocomedia.android.location.service_stopped");
        context.sendBroadcast(i);
    }

    public static void dispatchStopped(LocationServiceBroadcaster broadcaster, Context context)
    {
        broadcaster.sendStoppedBroadcast(context);
    }

    public static class LocationServiceNotifier
    {
        public static void notifyStarted(Context context)
        {
            LocationServiceBroadcaster.dispatchStarted(LocationServiceBroadcaster.getInstance(), context);
        }

        public static void notifyStopped(Context context)
        {
            LocationServiceBroadcaster.dispatchStopped(LocationServiceBroadcaster.getInstance(), context);
        }
    }
}
