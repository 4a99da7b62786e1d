/*
 * A pre-run check that calls ConnectivityChecker.requireConnected with the application context and
 * lets its CheckException propagate, unless the config key connectivity_check_en (default true)
 * was false when the task was built.
 */
package com.alvotia.core;

import android.content.Context;

public class ConnectivityCheckTask implements CheckedRunnable
{
    private static final boolean ENABLED = true;

    private final boolean checkEnabled;
    private final Context appContext;

    public ConnectivityCheckTask(final Context context, ConfigStore store)
    {
        this.checkEnabled = store.getBoolean("connectivity_check_en",
                ENABLED);
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void run() throws CheckException
    {
        if(checkEnabled)
            ConnectivityChecker.requireConnected(appContext);
    }
}
