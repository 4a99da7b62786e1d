/*
 * Answers whether location can be used: isEnabled requires the location collector module and the
 * system location setting, and isReady also requires a running Engine.
 */
package com.alvotia.core;

import android.content.Context;

public class LocationAvailability
{
    private static final String LOG_TAG = LogTags.forClass(LocationAvailability.class);

    /**
     * Set only by evaluate; once set, isEnabled returns it without asking LocationUtils again.
     */
    private static Boolean cachedResult = null;

    private static boolean evaluate(Context context)
    {
        boolean result = LocationUtils.isLocationEnabled(context);
        cachedResult = result;
        return result;
    }

    public static boolean isEnabled(Context context)
    {
        if(!Modules.LOCATION_COLLECTOR.isEnabled())
        {
            return false;
        }
        Boolean locationAvailable = cachedResult;
        if(locationAvailable == null)
        {
            // Double-checked under the class lock so concurrent first calls evaluate once; the
            // second read picks up a value stored by a thread that held the lock first.
            synchronized(LocationAvailability.class)
            {
                locationAvailable = cachedResult;
                if(locationAvailable == null)
                {
                    locationAvailable = evaluate(context);
                }
            }
        }
        return locationAvailable.booleanValue();
    }

    public static boolean isFullyEnabled(Context context)
    {
        // isReady already checks that the engine runs, so the second check repeats it and adds no
        // extra condition.
        return isReady(context) && Engine.getInstance().isRunning();
    }

    public static boolean isReady(Context context)
    {
        return isEnabled(context) && Engine.getInstance().isRunning();
    }
}
