/*
 * Keeps one tri-state flag in the preferences store named DB_NAME: true or false once setSent has
 * run, and null when nothing is stored. The constructor sets the shared AppContext that getDb uses
 * to open the store.
 */
package com.alvotia.core;

import android.content.Context;

public class DeviceStateEventStore
{
    public static final String DB_NAME = "com.alvotia.core.requirements.RequiredEventsDb";
    private static final String SENT_KEY = "device_state_event_sent_successfully";

    public DeviceStateEventStore(Context context) {
        AppContext.setContext(context);
    }

    public Boolean isSent()
    {
        try
        {
            return getDb().contains(SENT_KEY) ? getDb().getBooleanOrFalse(SENT_KEY) : null;
        }
        catch(IllegalArgumentException e)
        {
            getDb().removeKey(SENT_KEY).save();
            return null;
        }
    }

    public void setSent(boolean sent)
    {
        getDb().putBoolean(SENT_KEY, sent).save();
    }

    public void clearSent()
    {
        getDb().removeKey(SENT_KEY).save();
    }

    public PrefsManager.PrefsEditor getDb()
    {
        PrefsManager.PrefsEditor db;
        try
        {
            db = PrefsManager.getInstance(AppContext.getContext()).get(DB_NAME);
        }
        catch (IllegalArgumentException e)
        {
            db = PrefsManager.getInstance(AppContext.getContext()).get(DB_NAME);
        }

        return db;
    }
}
