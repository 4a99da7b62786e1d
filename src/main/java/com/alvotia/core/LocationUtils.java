package com.alvotia.core;

import android.content.Context;
import android.location.Address;
import android.location.LocationManager;

import java.util.Locale;

public class LocationUtils
{
    private static final String TAG = LogTags.forClass(LocationUtils.class);

    public static Address geocodeAddress(final Context context,
                                         final Locale locale,
                                         final String addressString)
    {
        return Geocoder.getAddress(context, locale, addressString);
    }

    /**
     * Location counts as on when the system setting is on (API 28+) or, before that, when the GPS
     * or network provider is enabled.
     */
    public static boolean isLocationEnabled(Context context)
    {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
        {
            return false;
        }
        if (CoreUtils.isSdkAtLeast28())
        {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Starts the background service only when visits are enabled.
     */
    public static void reportAdsIfEnabled(Context context)
    {
        OptionsManager options = OptionsManager.getInstance(context);
        if (options.isVisitsEnabled())
        {
            BackgroundServiceController.getInstance().start();
        }
    }
}
